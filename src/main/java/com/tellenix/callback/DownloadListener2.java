/*
 * Callbacks for a download: start, integer progress, then success or failure.
 */
package com.tellenix.callback;

public interface DownloadListener2 {

    void onStarted();

    void onProgress(int progress);

    /**
     * 成功
     */
    void onSuccess();

    /**
     * 失败
     */
    void onFailure();

}
