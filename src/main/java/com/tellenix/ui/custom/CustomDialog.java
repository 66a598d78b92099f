package com.tellenix.ui.custom;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * The app's message dialog with title, message and buttons, built with CustomDialog.Builder.
 */
public class CustomDialog extends AlertDialog {

    protected CustomDialog(Context context) {
        super(context);
    }

    public static class Builder extends AlertDialog.Builder {

        /**
         * Behaves the same as AlertDialog.Builder, which it extends without changes.
         */
        public Builder(Context context) {
            super(context);
        }
    }
}
