package com.tellenix.video.callback;

import com.tellenix.video.model.VideoDownloadInfo;

import java.util.List;

/**
 * Listener of the download queue, called on the main thread.
 */
public interface DownloadCallback {
    /**
     * The set of running downloads changed.
     */
    void onDownloadingChanged(int downloadingCount, List<VideoDownloadInfo> downloadingVideos);

    /**
     * Progress or state of the running downloads changed.
     */
    void onCompletedChanged(List<VideoDownloadInfo> completedVideos);

    /**
     * Every queued download is finished.
     */
    void onQueueFinished();
}
