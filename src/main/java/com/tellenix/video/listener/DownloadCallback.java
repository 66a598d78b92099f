package com.tellenix.video.listener;

import com.tellenix.video.model.VideoDownloadInfo;

import java.util.List;

/**
 * Changes of the whole download list, called on the main thread.
 */
public interface DownloadCallback {
    /**
     * The listener receives the whole list here; onChanged and onCleared report later changes to
     * it.
     */
    void onLoaded(List<VideoDownloadInfo> list);

    void onChanged(int offset, List<VideoDownloadInfo> list);

    void onCleared();
}
