/*
 * Static helpers for activities: dp to whole pixels, hiding the soft keyboard of the focused view,
 * and starting an activity by class.
 */
package com.tellenix.util.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 尺寸换算与常用界面操作
 */
public class DensityUtils {
    private DensityUtils() {
    }

    /**
     * Adding 0.5 before the cast rounds half up: 10 dp at density 1.5 gives 15, and 3 dp gives 4.5
     * + 0.5 = 5.
     */
    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void hideSoftInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        // With no focused view there is no window token to hide the keyboard from.
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void startActivity(Activity activity, Class<? extends Activity> clazz) {
        activity.startActivity(new Intent(activity, clazz));
    }
}
