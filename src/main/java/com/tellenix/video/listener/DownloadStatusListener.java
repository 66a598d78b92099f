package com.tellenix.video.listener;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * Status and progress of single downloads, called on the main thread.
 */
public interface DownloadStatusListener {
    void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info);

    /**
     * Progress only; a change of status comes through onStatusChange instead.
     */
    void onProgressChange(String videoId, VideoDownloadInfo info);
}
