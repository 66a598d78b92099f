/*
 * Untitled dialog built in code, with a spinning progress bar and a text to its right; showMessage
 * swaps the text and shows the dialog if it is hidden.
 */
package com.tellenix.util.tools;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 带转圈的提示框
 */
public class MessageDialog extends Dialog {
    private final TextView messageView;

    public MessageDialog(Activity activity) {
        super(activity);
        // The no-title feature has to be requested before setContentView, so this step comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp in pixels, truncated: at density 1.5 this is 24.
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        messageView = new TextView(activity);
        messageView.setPadding(padding, 0, 0, 0);
        layout.addView(messageView);
        setContentView(layout);
    }

    public void showMessage(String message) {
        messageView.setText(message);
        // Repeated calls only replace the text of a dialog that is already on screen.
        if (!isShowing()) show();
    }
}
