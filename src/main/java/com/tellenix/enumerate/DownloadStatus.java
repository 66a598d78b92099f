/*
 * Ties each video download state to a numeric state code, a button drawable and a label string.
 * convertFromStatusCode turns a stored code back into its state.
 */
package com.tellenix.enumerate;

import com.sytatia.escode.R;

/**
 * 视频下载状态；stateCode 与下载库 (CC Downloader) 的状态码一致，并存入数据库
 */
public enum DownloadStatus {
    /**
     * Codes step by 100 from 100 to 600, and the lookup below matches them exactly.
     */
    Waiting(100, R.drawable.anim_download_btn_waiting, R.string.core_download_waiting),
    Downloading(200, R.drawable.anim_download_btn_downloading, R.string.core_download_downloading),
    Paused(300, R.drawable.ic_resume, R.string.core_download_paused),
    Finished(400, R.drawable.ic_download_finish, R.string.core_download_finished),
    Canceled(500, R.drawable.ic_download, R.string.core_download_canceled),
    Error(600, R.drawable.ic_redownload, R.string.core_download_error);

    private final int stateCode;
    private final int drawbleRes;
    private final int strRes;

    DownloadStatus(int stateCode, int drawbleRes, int strRes) {
        this.stateCode = stateCode;
        this.drawbleRes = drawbleRes;
        this.strRes = strRes;
    }

    public int getStateCode() {
        return stateCode;
    }

    public int getDrawbleRes() {
        return drawbleRes;
    }

    public int getStrRes() {
        return strRes;
    }

    /**
     * 未知状态码视为出错
     */
    public static DownloadStatus convertFromStatusCode(int code) {
        for (DownloadStatus status : values()) {
            if (status.stateCode == code) return status;
        }
        // Any code that matches no constant, such as 0 or 700, maps to Error, so the result is
        // never null.
        return Error;
    }
}
