/*
 * Shows toasts from any thread. The work runs directly when the caller is on the main looper and
 * is otherwise posted to a main-looper Handler. Plain toasts use the global application context,
 * while icon toasts build a vertical icon-above-text layout with the given gravity and duration.
 */
package com.tellenix.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tellenix.global.EverStarApplication;

/**
 * Toasts on the main thread from any thread, with the application context.
 */
public class ToastUtils {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void show(String text, boolean longDuration) {
        showToast(text, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    /**
     * duration goes straight to Toast, so it should be Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public static void show(String text, int duration) {
        showToast(text, duration);
    }

    public static void showToast(final String text, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(EverStarApplication.appContext, text, duration).show();
            }
        });
    }

    public static void showIconToast(final Context context, final int iconRes, final String text, final int gravity, final int duration) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // The views are built on the application context rather than the caller's context.
                Context appContext = context.getApplicationContext();
                LinearLayout layout = new LinearLayout(appContext);
                layout.setOrientation(LinearLayout.VERTICAL);
                ImageView icon = new ImageView(appContext);
                icon.setImageResource(iconRes);
                TextView textView = new TextView(appContext);
                textView.setText(text);
                layout.addView(icon);
                layout.addView(textView);
                Toast toast = new Toast(appContext);
                toast.setView(layout);
                // Zero x and y offsets place the toast exactly at the gravity position.
                toast.setGravity(gravity, 0, 0);
                toast.setDuration(duration);
                toast.show();
            }
        });
    }

    private static void runOnMain(Runnable runnable) {
        // When the caller is already on the main thread the toast shows immediately instead of
        // after the current message.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
