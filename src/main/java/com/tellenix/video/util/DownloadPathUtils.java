/*
 * Maps each video title to an .mp4 file in a video folder under the app's external files
 * directory, or under its internal one when there is no external directory. It also checks for and
 * deletes that file, and loads cover images with Picasso. Because the title alone names the file,
 * two videos with the same title share one file.
 */
package com.tellenix.video.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.tellenix.global.EverStarApplication;

import java.io.File;

/**
 * Where downloaded videos are stored: one file per video title in the app's video folder.
 */
public class DownloadPathUtils {
    private static final String VIDEO_DIR = "video";
    private static final String VIDEO_SUFFIX = ".mp4";

    public static File getVideoDir() {
        Context context = EverStarApplication.getInstance();
        File root = context.getExternalFilesDir(null);
        // getExternalFilesDir returns null when shared storage is not available, so the internal
        // files directory is used instead.
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, VIDEO_DIR);
        // The folder is created on first use, so callers need no separate setup step.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getVideoFile(String title) {
        // A title of Lesson 1 maps to video/Lesson 1.mp4 under the chosen root.
        return new File(getVideoDir(), title + VIDEO_SUFFIX);
    }

    public static String getFilePath(String title) {
        return getVideoFile(title).getAbsolutePath();
    }

    public static boolean fileExists(String title) {
        // A null or empty title counts as absent instead of naming a file called .mp4.
        return !TextUtils.isEmpty(title) && getVideoFile(title).exists();
    }

    public static boolean deleteFile(String title) {
        File file = getVideoFile(title);
        // False both when there is no file and when deletion fails.
        return file.exists() && file.delete();
    }

    public static boolean deleteVideoFile(String title) {
        return deleteFile(title);
    }

    public static void displayImage(ImageView imageView, String url) {
        if (imageView == null || TextUtils.isEmpty(url)) {
            return;
        }
        // fit() resizes the image to the view's measured size.
        Picasso.with(imageView.getContext()).load(url).fit().into(imageView);
    }
}
