/*
 * Static activity-lifecycle entry points for create, start and resume; each body is empty.
 */
package com.tellenix.task;

import android.app.Activity;

public class ActivityHelper {
    public static void onCreate(Activity activity) {
    }
    public static void onStart(Activity activity) {


    }

    public static void onResume(Activity activity) {

    }
}
