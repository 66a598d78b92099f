/*
 * Start and stop notifications for an object that follows a lifecycle.
 */
package com.tellenix.callback;

public interface LifecycleCallback {
    void onStart();

    void onStop();

}
