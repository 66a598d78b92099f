/*
 * Checks the server for a newer app version and downloads the APK. checkUpdate asks ApiServices,
 * asynchronously, for the current product's version. Depending on silent and the reply, it ends
 * with a loading dialog closed, an update dialog, a "no update" toast or nothing. downloadApk
 * hands the APK URL to the system DownloadManager and stores the returned id in preferences under
 * downloadId.
 */
package com.tellenix.task;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.oblelio.views.LoadingDialog;
import com.tellenix.bean.VersionBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiServices;
import com.tellenix.ui.widget.CommonDialog;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.io.File;
import java.io.IOException;

public class AppUpdater {


    /**
     * A silent check shows no loading dialog and no error toast. It shows an update dialog only
     * when checkVersionIgnore() is true and a new version exists. A user-started check ends, once
     * a body arrives, with either the update dialog or the no-update toast.
     */
    public static void checkUpdate(final Activity activity, final boolean silent) {
        final LoadingDialog dialog = new LoadingDialog(activity, "正在检查更新");
        if (!silent) {
            dialog.show();
        }
        ApiServices.mobileService()
                .getVersion(EverStarApplication.appProduct.getProductType())
                .enqueue(new Callback<VersionBean>() {
                    @Override
                    public void onResponse(Call<VersionBean> call, Response<VersionBean> response) {
                        if (response != null) {
                            VersionBean versionBean = response.body();
                            // An error status has no body: handled as a failed request.
                            if (versionBean == null) {
                                onFailure(call, new IOException("HTTP " + response.code()));
                                return;
                            }
                            // The checks below read silent back through isShowInMain().
                            versionBean.setShowInMain(silent);
                            if (!versionBean.isShowInMain()) {
                                dialog.dismiss();
                            }

                            // Every user-started check enters here. A silent one gets here only
                            // when checkVersionIgnore() is true, and then shows nothing if there
                            // is no new version.
                            if (versionBean.checkVersionIgnore() || !versionBean.isShowInMain()) {
                                if (versionBean.hasNewVersion()) {
                                    CommonDialog.showUpdateDialog(activity, versionBean);
                                } else if (!versionBean.isShowInMain()) {
                                    ToastUtils.show(activity.getString(R.string.soft_update_no), Toast.LENGTH_SHORT);
                                }
                            }
                        }

                    }

                    // Also reached from onResponse for an empty body, so the loading dialog is
                    // dismissed on both paths.
                    @Override
                    public void onFailure(Call<VersionBean> call, Throwable t) {
                        dialog.dismiss();
                        if (!silent) {
                            ToastUtils.show("网络错误", Toast.LENGTH_SHORT);
                        }
                        t.printStackTrace();
                    }
                });
    }

    /**
     * 下载apk
     */
    public static void downloadApk(Context context, String apkUrl) {
        // The service is taken from the application context, not the caller's context.
        DownloadManager downloadManager = (DownloadManager) EverStarApplication.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl));
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setMimeType("application/vnd.android.package-archive");
        // Package name plus .apk, e.g. a.b.c gives a.b.c.apk in the public Downloads folder.
        String fileName = context.getPackageName().concat(".apk");
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName); // newer systems take only the standard folders

        // A file already at that Downloads path is removed before the new download is queued.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (file.exists()) {
            file.delete();
        }

        // 设置通知的显示类型，下载进行时和完成后显示通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        // Stays 0 when enqueue throws and the URL is opened in a viewer instead; that 0 is still
        // written to preferences below.
        long downloadId = 0;
        try {
            downloadId = downloadManager.enqueue(request);
        } catch (IllegalArgumentException e) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
            context.startActivity(view);
        }
        PrefsUtil.put("downloadId", downloadId);
    }
}
