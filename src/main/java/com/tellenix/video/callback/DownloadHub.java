/*
 * Commands to start, pause, resume, retry, cancel and start all downloads, hooks for app exit and
 * crash, a free-space query, and registration of list and status listeners. New downloads, resume
 * and retry take the whole video bean, while pause and cancel need only its id.
 */
package com.tellenix.video.callback;

import com.tellenix.video.listener.DownloadCallback;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.OriginalVideoBean;

/**
 * The download commands and listeners the screens and the download service use.
 */
public interface DownloadHub {
    void startDownload(OriginalVideoBean videoBean);

    void pauseDownload(String videoId);

    void resumeDownload(OriginalVideoBean videoBean);

    void retryDownload(OriginalVideoBean videoBean);

    void cancelDownload(String videoId);

    void startAll();

    void onAppExit();

    void onCrash();

    /**
     * Free bytes left for downloads.
     */
    long getFreeSpace();

    /**
     * This DownloadCallback is the listener package's list callback (onLoaded, onChanged,
     * onCleared), not the same-named type in this package.
     */
    void addDataCallback(DownloadCallback callback);

    void removeDataCallback(DownloadCallback callback);

    void addStatusListener(DownloadStatusListener listener);

    void removeStatusListener(DownloadStatusListener listener);
}
