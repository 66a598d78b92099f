/*
 * Compares the usable space at a given path with a 40 MiB floor. With enough space it reports
 * through the callback; otherwise it shows a dialog that cannot be cancelled. The positive button
 * opens the system storage settings and finishes the activity without any callback. The negative
 * button reports that the user chose to ignore the shortage. A null activity or empty path returns
 * with neither a dialog nor a callback.
 */
package com.tellenix.net.task;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.sytatia.escode.R;

import java.io.File;

public class StorageSpaceChecker {
    private StorageSpaceCallback callback;
    /**
     * 40 * 1024 * 1024 = 41,943,040 bytes, which fits in an int and is widened when compared with
     * the long free space.
     */
    public static final int MIN_FREE_SPACE_BYTES = 40 * 1024 * 1024;
    public StorageSpaceChecker(StorageSpaceCallback callback) {
        this.callback = callback;
    }

    public void checkFreeSpace(final Activity activity, String freeSpacePath) {
        if(activity == null || TextUtils.isEmpty(freeSpacePath)) return;
        // getUsableSpace returns 0 for a path that names no partition, so such a path takes the
        // low-space branch.
        long freeSpace = new File(freeSpacePath).getUsableSpace();
        if (freeSpace < MIN_FREE_SPACE_BYTES) {

            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("手机空间不足")
                .setMessage("空间不足，可能无法正常使用软件，请清理设备空间")
                .setPositiveButton("清理", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_INTERNAL_STORAGE_SETTINGS);
                        activity.startActivity(intent);
                        activity.finish();
                    }
                })
                .setNegativeButton("忽略", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (callback != null) {
                            callback.onSpaceIgnored();
                        }
                    }
                })
                .setCancelable(false).show();
            // getButton returns a button only after show(), which is why the colouring comes after
            // it.
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(activity.getResources().getColor(R.color.textColorBlue));
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(activity.getResources().getColor(R.color.textColorGray));
        } else {
            if (callback != null) callback.onSpaceEnough();
        }
    }

    public interface StorageSpaceCallback {
        void onSpaceIgnored();
        void onSpaceEnough();
    }
}
