package com.tellenix.video.util;

import com.tellenix.global.EverStarApplication;

import java.io.File;

/**
 * Files of downloaded videos: deletion, and the playable copy made for the player.
 */
public class VideoFileUtils {
    /**
     * A single fixed name, so only one playable copy exists at a time.
     */
    private static final String PLAY_FILE = "play_copy.mp4";

    /**
     * Prepares the video folder and drops a playable copy left from an earlier run.
     */
    public static void init() {
        // Called for its side effect of creating the video folder.
        DownloadPathUtils.getVideoDir();
        File playFile = getPlayFile();
        // A copy left from an earlier run would otherwise stay in the cache until overwritten.
        if (playFile.exists()) {
            playFile.delete();
        }
    }

    public static File getPlayFile() {
        // Lives in the cache dir, which the system may clear; decrypt makes a new one whenever it
        // is needed.
        return new File(EverStarApplication.getInstance().getCacheDir(), PLAY_FILE);
    }

    public static boolean deleteVideo(String title) {
        return DownloadPathUtils.deleteVideoFile(title);
    }
}
