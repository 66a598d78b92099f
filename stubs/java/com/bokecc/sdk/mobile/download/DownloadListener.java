/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.download.DownloadListener (not served by
 * any registry): what a Downloader reports, from its own thread (cancel from the caller's).
 */
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

    /** Bytes written so far and the file's whole size, for the video id. */
    void handleProcess(long current, long total, String videoId);

    /** The Downloader's new status (Downloader.WAIT, DOWNLOAD, PAUSE, FINISH) for the video id. */
    void handleStatus(String videoId, int status);

    /** The download failed; retries is how many reconnects were tried before giving up. */
    void handleException(DreamwinException exception, int retries);

    void handleCancel(String videoId);
}
