package com.tellenix.net.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * One-shot background load with an optional waiting dialog: the work runs on a worker thread
 * (doInBackground(), which subclasses override) and its result comes back on the main thread in
 * onPostExecute. With a null waiting text no dialog is shown.
 */
public abstract class FeedIdLoadTask extends AsyncTask<Void, Void, Object> {

    protected final Context context;
    private final CharSequence waitingDialogText;
    private ProgressDialog waitingDialog;

    public FeedIdLoadTask(Context context, CharSequence waitingDialogText) {
        this.context = context;
        this.waitingDialogText = waitingDialogText;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Shown only for an Activity that is not finishing, because a dialog needs a live window.
        // A null text means no dialog.
        if (waitingDialogText != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            waitingDialog = ProgressDialog.show(context, null, waitingDialogText, true, false);
        }
    }

    /**
     * Final, so subclasses override the no-argument doInBackground instead. Its default returns
     * null.
     */
    @Override
    protected final Object doInBackground(Void... params) {
        return doInBackground();
    }

    protected Object doInBackground() {
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // Dismissed only while it is showing. The field is then cleared so a finished task holds
        // no dialog.
        if (waitingDialog != null && waitingDialog.isShowing()) {
            waitingDialog.dismiss();
        }
        waitingDialog = null;
    }
}
