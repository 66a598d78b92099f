/*
 * A one-time hint dialog about the course map. The show helper adds it under a fixed tag and
 * records in preferences that it was shown. Its positive button opens MapActivity, and the
 * negative one only closes the dialog. The stored flag is only written here; nothing in this class
 * reads it before showing.
 */
package com.tellenix.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.tellenix.ui.activity.MapActivity;
import com.tellenix.util.PrefsUtil;

/**
 * Points the user once to the lecture map of the course.
 */
public class CourseMapDialog extends DialogFragment {
    /**
     * Fragment tag used both to add the dialog and to detect a copy already attached.
     */
    public static final String TAG = "CourseMapDialog";
    /**
     * Set once the dialog was shown, so it is not shown again.
     */
    public static final String PREF_HAS_SHOWN = "remind_coursemap_dialog_has_show";

    /**
     * Returns a new dialog on every call; no instance is shared.
     */
    public static CourseMapDialog getInstance() {
        return new CourseMapDialog();
    }

    public void show(FragmentManager manager) {
        // Skips a null manager and any dialog already added under TAG, so repeated calls do not
        // stack two copies.
        if (manager != null && manager.findFragmentByTag(TAG) == null) {
            show(manager, TAG);
            // The flag is written as soon as the show is requested, before the user has seen or
            // answered the dialog.
            PrefsUtil.putBoolean(PREF_HAS_SHOWN, true);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("课程图")
                .setMessage("课程图按章节列出全部课程和讲义，随时查看学习进度。")
                .setPositiveButton("查看课程图", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the map screen from the dialog's host activity.
                        startActivity(new Intent(getActivity(), MapActivity.class));
                    }
                })
                .setNegativeButton("知道了", null)
                .create();
    }
}
