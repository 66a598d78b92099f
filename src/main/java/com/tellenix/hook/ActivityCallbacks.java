/*
 * Per-activity hooks for create, start, resume, pause and destroy, with no stop callback.
 */
package com.tellenix.hook;

import android.app.Activity;

/**
 * 每个Activity 的生命周期
 */
public interface ActivityCallbacks {
    void onStart(Activity activity);
    void onCreate(Activity activity);
    void onResume(Activity activity);
    void onPause(Activity activity);
    void onDestroy(Activity activity);

}
