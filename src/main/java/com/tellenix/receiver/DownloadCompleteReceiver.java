/*
 * Listens, while registered against an activity, for finished downloads and opens the downloaded
 * package for installation. register and unregister share one statically held receiver and filter,
 * so unregister must get the activity that registered it. onReceive looks up the download whose id
 * was saved in preferences and, only if it succeeded, starts a view intent for the local file. If
 * that throws, it tries the store page for this package, then a browser on the product's download
 * URL, and otherwise shows a toast.
 */
package com.tellenix.receiver;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.ToastUtils;

import java.io.File;

public class DownloadCompleteReceiver extends BroadcastReceiver {
    private static IntentFilter filter = null;
    private static DownloadCompleteReceiver receiver = null;
    public static void register(Activity activity) {
        filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);

        receiver = new DownloadCompleteReceiver();
        activity.registerReceiver(receiver, filter);
    }

    public static void unregister(Activity activity) {
        if (filter != null && receiver != null) {
            activity.unregisterReceiver(receiver);
            // Clearing both fields makes a second unregister a no-op instead of another
            // unregisterReceiver call.
            receiver = null;
            filter = null;
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // The saved id is used, not the id carried by the broadcast, so every completed
            // download triggers this lookup; -1 is used when no id was saved.
            long downloadId = PrefsUtil.getLong("downloadId", -1);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            DownloadManager dm = (DownloadManager) EverStarApplication.appContext.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor c = dm.query(query);
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                    String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    Intent installIntent = new Intent(Intent.ACTION_VIEW);
                    try {
                        installIntent.setDataAndType(Uri.fromFile(new File(uriString)),
                                "application/vnd.android.package-archive");
                        installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        EverStarApplication.appContext.startActivity(installIntent);
                    }catch (Exception e){
                        // 无法直接安装时，改用应用商店或浏览器更新
                        Intent webIntent = new Intent(Intent.ACTION_VIEW);
                        webIntent.setData(Uri.parse("market://details?id=" + context.getPackageName()));
                        // Checking resolveActivity first keeps startActivity from throwing when
                        // nothing can handle the store link.
                        if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                            ToastUtils.showToast("打开更新包失败,尝试使用商店更新中...", Toast.LENGTH_LONG);
                            context.startActivity(webIntent);
                        } else {
                            webIntent.setData(Uri.parse(ApiUrls.apkUrl(EverStarApplication.appProduct.getProductType())));
                            if (webIntent.resolveActivity(context.getPackageManager()) != null) {
                                ToastUtils.showToast("打开更新包失败,尝试使用浏览器下载更新...", Toast.LENGTH_LONG);
                                context.startActivity(webIntent);
                            } else {
                                ToastUtils.showToast("天啊，您没安装应用市场，连浏览器也没有，您买个手机干啥？", Toast.LENGTH_SHORT);
                            }
                        }

                    }
                }
            }
            // The cursor is closed whether or not a row matched the id.
            c.close();
        }
    }
}
