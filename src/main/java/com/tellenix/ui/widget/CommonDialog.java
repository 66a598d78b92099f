package com.tellenix.ui.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.tellenix.bean.VersionBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.task.AppUpdater;

/**
 * The app's common dialogs: confirm, share and update.
 */
public class CommonDialog {

    /**
     * Confirm dialog; onConfirm runs on the positive button, the negative one only closes it.
     */
    public static AlertDialog show(Activity activity, String title, String message, String positive,
                                   String negative, Runnable onConfirm) {
        return showConfirm(activity, -1, title, message, positive, negative, onConfirm);
    }

    /**
     * Confirm dialog with an icon (-1: none).
     */
    public static AlertDialog showConfirm(Activity activity, int iconRes, CharSequence title, CharSequence message,
                                          String positive, String negative, final Runnable onConfirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(positive, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onConfirm != null) {
                            onConfirm.run();
                        }
                    }
                })
                .setNegativeButton(negative, null);
        if (iconRes != -1) {
            builder.setIcon(iconRes);
        }
        return builder.show();
    }

    /**
     * Shares the text and link. The app has no share SDK, so the share panel is the system share
     * sheet; the icon (card image), the panel's column count and the callback belong to the SDK's
     * panel and are not used by it.
     */
    public static void showShareDialog(Activity activity, String url, String content, int iconRes, int columns,
                                       Runnable onShared) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, content + " " + url);
        activity.startActivity(Intent.createChooser(intent, content));
    }

    /**
     * Tells of a new version: update downloads the apk; unless the update is forced, the version
     * can be ignored (no more silent reminders for it) or the dialog closed.
     */
    public static AlertDialog showUpdateDialog(final Activity activity, final VersionBean versionBean) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + versionBean.getApkVersion())
                .setMessage(versionBean.getApkVersionDesc())
                .setCancelable(!versionBean.updateTypeForce())
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppUpdater.downloadApk(activity, ApiUrls.apkUrl(EverStarApplication.appProduct.getProductType()));
                    }
                });
        if (!versionBean.updateTypeForce()) {
            builder.setNegativeButton("忽略此版本", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    versionBean.saveIgnoreVersion();
                }
            }).setNeutralButton("以后再说", null);
        }
        return builder.show();
    }
}
