/*
 * Holds a lazily created single instance whose init method takes a context and does no work.
 */
package com.tellenix.global;

import android.content.Context;

public class StartupManager {
    private static StartupManager instance;

    private StartupManager() {

    }

    /**
     * Double-checked creation under the class lock returns the same instance on every call.
     */
    public static StartupManager getInstance() {
        if (instance == null) {
            synchronized (StartupManager.class) {
                if (instance == null) {
                    instance = new StartupManager();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {

    }

}
