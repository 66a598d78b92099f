/*
 * Implements ActivityCallbacks with empty bodies, so each lifecycle call it receives returns at
 * once, with no state kept between calls.
 */
package com.sytatia.everstar;

import android.app.Activity;

import com.tellenix.hook.ActivityCallbacks;

public class NoOpActivityCallback implements ActivityCallbacks {
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {
    }
}
