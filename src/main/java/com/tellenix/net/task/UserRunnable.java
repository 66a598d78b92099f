/*
 * Captures a label and a value, together with the shared UserInfo and application context, at
 * construction. run performs no work.
 */
package com.tellenix.net.task;

import android.content.Context;

import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;

public class UserRunnable implements Runnable{

    private String label;
    private String value;

    private UserInfo userInfo;
    private Context context;

    public UserRunnable(String label,String value) {
        // Copies the static userInfo, which is still null if the application's background load has
        // not finished.
        this.userInfo = EverStarApplication.userInfo;
        this.context = EverStarApplication.getInstance();
        this.label=label;
        this.value=value;
    }

    @Override
    public void run() {
    }
}
