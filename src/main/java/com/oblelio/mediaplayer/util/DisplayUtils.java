/*
 * Fills a new DisplayMetrics from the default display of an Activity's window manager and returns
 * it.
 */
package com.oblelio.mediaplayer.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DisplayUtils {
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }
}
