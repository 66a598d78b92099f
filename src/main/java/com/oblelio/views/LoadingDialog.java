package com.oblelio.views;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Spinner dialog with a message, shown while a short task runs.
 */
public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Activity activity, String message) {
        super(activity);
        // Only sets the message. The caller still has to call show().
        setMessage(message);
    }
}
