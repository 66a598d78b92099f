package com.tellenix.video.callback;

import com.tellenix.enumerate.JoinDownloadHubStatus;
import com.tellenix.video.model.OriginalVideoBean;

/**
 * Requests sent to the download hub by the user or by the host's life cycle.
 */
public interface DownloadControl {
    /**
     * Returns the join outcome so the caller can tell a started download from a refused one.
     */
    JoinDownloadHubStatus onJoinRequest(OriginalVideoBean videoBean);

    void onPauseRequest(OriginalVideoBean videoBean);

    void onResumeRequest(OriginalVideoBean videoBean);

    void onRetryRequest(OriginalVideoBean videoBean);

    void onCancelRequest(OriginalVideoBean videoBean);

    void onHostBackground();

    void onHostForeground();

    void onHostStop();

    void onHostLowMemory();
}
