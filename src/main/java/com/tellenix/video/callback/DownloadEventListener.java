package com.tellenix.video.callback;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.video.model.VideoDownloadInfo;

/**
 * Events of one download task, reported by its SDK listener.
 */
public interface DownloadEventListener {
    /**
     * VideoDownloadManager ignores status and reads the status from info, so info must already
     * hold it.
     */
    void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info);

    void onProgressChange(String videoId, VideoDownloadInfo info);

    void onDownloadException(String videoId, VideoDownloadInfo info);

    void onCancelNotify(String videoId, VideoDownloadInfo info);
}
