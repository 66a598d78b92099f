/*
 * Holds a log of one video viewing. The constructor fixes the begin time, and the video id and end
 * time are set later, so endTime stays 0 until setEndTime is called.
 */
package com.tellenix.bean.eslog;

import com.tellenix.bean.God;

/**
 * 日志：用户观看了一段视频
 */
public class UserVideoInfo extends God {
    private String videoId;
    private long beginTime;
    private long endTime;

    /**
     * This is the only constructor, so every record starts with a begin time. For example, a
     * viewing from 1000 to 61000 spans endTime - beginTime = 60000 in the same unit.
     */
    public UserVideoInfo(long beginTime) {
        this.beginTime = beginTime;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
