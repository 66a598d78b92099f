/*
 * Pairs a finished download, fixed at construction, with the play record of its video, which the
 * setter can replace later; neither value is checked for null.
 */
package com.tellenix.video.model;

/**
 * A finished download together with the play record of its video.
 */
public class DownloadedVideoInfo {
    private final VideoDownloadInfo downloadInfo;
    /**
     * Not final, so a play record found or changed after construction can be attached.
     */
    private VideoPlayInfoBean videoPlayInfoBean;

    public DownloadedVideoInfo(VideoDownloadInfo downloadInfo, VideoPlayInfoBean videoPlayInfoBean) {
        this.downloadInfo = downloadInfo;
        this.videoPlayInfoBean = videoPlayInfoBean;
    }

    public VideoDownloadInfo getDownloadInfo() {
        return downloadInfo;
    }

    public VideoPlayInfoBean getVideoPlayInfoBean() {
        return videoPlayInfoBean;
    }

    public void setVideoPlayInfoBean(VideoPlayInfoBean videoPlayInfoBean) {
        this.videoPlayInfoBean = videoPlayInfoBean;
    }
}
