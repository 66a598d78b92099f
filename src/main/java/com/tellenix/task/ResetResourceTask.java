/*
 * Downloads the product's resource zip, reinstalls the app's resources from it, and shows progress
 * and then a result dialog. The FileDownloader callbacks run inside doInBackground and report
 * through publishProgress. Two values (percent, total bytes) mean download progress; one value is
 * a status code. onProgressUpdate turns these into the progress text and into message, which
 * showResultDialog displays when the task ends.
 */
package com.tellenix.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.widget.Button;

import com.oblelio.ccvideo.R;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.util.FileDownloader;
import com.tellenix.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executors;

/**
 * 下载资源包并重新安装
 */
public class ResetResourceTask extends AsyncTask<Void, Integer, Boolean> {
    public static final String RESET_TASK_TAG = "ResetResourceTask";
    /**
     * Status codes sent as a single progress value. A one-value update always carries one of
     * these, while download progress always sends two values.
     */
    private final int COPYING = 10001;
    private final int SUCCESS = 10000;
    private final int COPY_FAILED = 10004;
    private final int DOWNLOAD_FAILED = 100404;
    private Context context;
    private ProgressDialog progressDialog;
    /**
     * Text of the closing dialog. It starts as the success text and is replaced by
     * onProgressUpdate or by a download exception.
     */
    private String message = "更新数据成功";
    /**
     * Resolved once per task, from the product type current at construction.
     */
    private String resourceUrl = ApiUrls.resourceZipUrl(EverStarApplication.appProduct.getProductType());
    private FileDownloader downloader;

    public ResetResourceTask(Context context) {
        downloader = new FileDownloader(this.context, EverStarApplication.appProduct.getFolderInSd(),
                "Resource.zip", new FileDownloader.DownloadCallback() {
            @Override
            public void onProgress(float percent, long totalLength, int rate) {
                super.onProgress(percent, totalLength, rate);
                // Percent and total are rounded to ints, e.g. 42.6% of 3000000 bytes is sent as
                // (43, 3000000).
                publishProgress(Math.round(percent), Math.round(totalLength));
            }

            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                publishProgress(DOWNLOAD_FAILED);
            }

            @Override
            public void onSuccess(File file, int code) {
                // Reinstalling runs on the download thread, with COPYING reported before it and
                // SUCCESS or COPY_FAILED after it.
                try {
                    publishProgress(COPYING);
                    ResourceManager.reinstallResource(context);
                    publishProgress(SUCCESS);
                } catch (IOException e) {
                    LogUtils.error(RESET_TASK_TAG, e);
                    publishProgress(COPY_FAILED);
                }
            }
        });
        this.context = context;

    }


    /**
     * Not cancelable, so only OK closes it. The click handler is empty because the button
     * dismisses the dialog by itself.
     */
    private void showResultDialog() {
        final Button button = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .show().getButton(DialogInterface.BUTTON_POSITIVE);

        // Styled after show(), since getButton returns the button only once the dialog exists.
        button.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        button.setTextSize(25);
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        boolean result = true;
        // Any exception from download sets the failure text. The boolean is returned, but
        // onPostExecute does not look at it.
        try {
            downloader.download(resourceUrl, true);
        } catch (Exception e) {
            message = "下载文件失败";
            LogUtils.error(RESET_TASK_TAG, e);
            result = false;
        }


        return result;
    }


    public void startDownload() {
        // Runs on a new cached thread pool on each call rather than the default serial executor.
        executeOnExecutor(Executors.newCachedThreadPool());
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Always shows the result dialog; what it says depends only on message.
        showResultDialog();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Two values mean download progress: bytes done = percent/100 × total. E.g. (40, 2000000)
        // gives 800000, shown as both sizes formatted plus "(40%)".
        if (values.length >= 2) {
            float percent = 0.01F;
            percent *= values[0];
            percent *= values[1];

            String size = String.format("%s/%s", Formatter.formatFileSize(context, Math.round(percent)),
                    Formatter.formatFileSize(context, values[1]));
            progressDialog.setMessage(size + " (" + values[0] + "%)");

        } else {
            // One value is a status code; an unknown code keeps the current message.
            String text = this.message;

            switch (values[0]) {
                case COPYING:
                    text = "正在复制文件...";
                    // Only COPYING changes the live progress text; the other codes only set the
                    // closing message.
                    progressDialog.setMessage("正在复制文件...");

                    break;
                case DOWNLOAD_FAILED:
                    text = "下载失败";
                    break;
                case COPY_FAILED:
                    text = "复制文件失败";
                    break;
                case SUCCESS:
                    // The version is read when SUCCESS arrives, which is after reinstallResource
                    // has returned.
                    text = "更新成功，数据版本号:" + ResourceManager.getLocalVersion();
                    break;
                default:
                    break;
            }
            this.message = text;
        }


    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Indeterminate and not cancelable; it stays until onPostExecute dismisses it.
        progressDialog = ProgressDialog.show(context, null, "下载中...", true, false);
    }
}
