/*
 * Prepares local resources at app start on a background thread and reports status text and a final
 * result to a subclass. doInBackground initializes the video engine and counts the launch. It then
 * picks one install or repair step from preference flags and ResourceManager's state. showMessage
 * receives each status line, and onResult receives true only when that step finished without an
 * exception.
 */
package com.tellenix.task;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.SystemClock;

import com.tellenix.global.EverStarApplication;
import com.tellenix.net.task.ResourceManager;
import com.tellenix.util.LogUtils;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.config.PreferenceKeys;

import java.io.File;
import java.util.concurrent.Executors;

public abstract class ResourceCheckTask  extends AsyncTask<Void, CharSequence, Boolean> {
    public static final String RESOURCE_TASK_TAG = "CheckResourceTask";
    private Context context;

    public ResourceCheckTask(Context context) {
        this.context = context;
    }

    /**
     * Final, like onPostExecute and onProgressUpdate, so subclasses hook in only through
     * showMessage, onResult and onCheckFinished.
     */
    @Override
    protected final Boolean doInBackground(Void... params) {
        publishProgress("加载中...");
        try {
            ResourceManager.initVideoEngine(context);

            // Defaults to true when the key was never written; this task never writes it.
            boolean isFirstInstall = PrefsUtil.getBoolean(PreferenceKeys.IS_FIRST_RUN, true);

            // Incremented before any branch runs, so a failing run is counted too, e.g. the fourth
            // launch stores 4.
            PrefsUtil.put("AppLaunchCount", PrefsUtil.getInt("AppLaunchCount", 0) + 1);
            boolean downloadFinished = PrefsUtil.getBoolean("EverStarZipDownloadFinish", false);
            // Built by plain string joining, so the SD folder string needs a trailing separator
            // for this to point inside it.
            File resourceFile = new File(EverStarApplication.appProduct.getFolderInSd().concat("Resource.zip"));

            // Only the first matching branch runs: first install, then missing resources, then a
            // finished download waiting to be applied; otherwise there is nothing to do.
            if (isFirstInstall) { //是否是第一次安装打开

                publishProgress("复制文件中...");

                EverStarApplication.userInfo.obtainUserInfoFromDb();
                ResourceManager.unpackBundledResource(context);


            } else if (!ResourceManager.isResourceReady()) {
                publishProgress("修复数据中...");

                ResourceManager.unpackBundledResource(context);

            } else if (downloadFinished && resourceFile.exists()) {
                publishProgress("更新文件中...");
                ResourceManager.reinstallResource(context);
                // Cleared only after reinstallResource returns. If it throws, the flag stays set
                // and the next launch tries again.
                PrefsUtil.put("EverStarZipDownloadFinish", false);

            } else {
                // Nothing to do, but it still waits 1.5 s before reporting success.
                SystemClock.sleep(1500);
            }
            return true;

        } catch (Exception e) {
            LogUtils.error(RESOURCE_TASK_TAG, e);
            // Error text shown in red; the method then returns false.
            publishProgress(StringUtils.colorize("错误...", Color.RED));

        } finally {
            // Runs on the background thread after both success and failure, before onPostExecute.
            onCheckFinished();
        }

        return false;
    }

    /**
     * Empty by default. It is called on the worker thread, so overrides must not touch views.
     */
    public void onCheckFinished() {
    }

    @Override
    protected final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // A null result counts as false.
        if (result != null && result) {
            onResult(true);
        } else {
            onResult(false);
        }
    }

    protected abstract void showMessage(CharSequence msg);

    protected abstract void onResult(boolean result);

    @Override
    protected final void onProgressUpdate(CharSequence... values) {
        // Only the first status string is shown; a null array shows null.
        if (values == null) {
            showMessage(null);
        } else {
            showMessage(values[0]);
        }
        super.onProgressUpdate(values);
    }


    public void startTask() {
        // Runs on a new cached thread pool instead of the default serial executor.
        this.executeOnExecutor(Executors.newCachedThreadPool());
    }
}
