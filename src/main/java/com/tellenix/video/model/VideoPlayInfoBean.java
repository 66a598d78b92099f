/*
 * Tracks playback of one video: position, duration, watch count, audition finish, sync flag and
 * course ids, mapped to and from JSON with Gson. The watch, local-play and in-memory update flags
 * and the UserVideoInfo log object are transient and never reach JSON. setPosition and
 * setUpdataTime raise the in-memory update flag; setUpdataTime also resets the log's begin time,
 * and setVideoId mirrors the id into the log. toString writes the same JSON that objectFromData
 * reads.
 */
package com.tellenix.video.model;

import com.google.gson.Gson;
import com.tellenix.bean.God;
import com.tellenix.bean.eslog.UserVideoInfo;

public class VideoPlayInfoBean extends God {
    private boolean hasFinishAudition;
    private transient boolean hasFinishWatch;
    transient private boolean hasLocalPlay;
    private transient boolean hasUpdata;
    private boolean hasSync2Server;

    private long duration;
    private long position;
    /**
     * Created with the current time for every bean, also ones built by Gson, since the no-arg
     * constructor runs before fields are filled.
     */
    private transient UserVideoInfo mUserVideoInfo = new UserVideoInfo(System.currentTimeMillis());
    /**
     * Defaults to creation time; a value in the JSON overwrites it.
     */
    private long updataTime =  System.currentTimeMillis();
    private int watchedTimes;
    private String videoId;
    private String title;
    private String unitId;
    private String chapterId;
    private String priceId;

    public VideoPlayInfoBean() {
    }

    public VideoPlayInfoBean(String videoId, String title) {
        this();
        // The field is set directly, so the UserVideoInfo does not get this id; only setVideoId
        // copies it there.
        this.videoId = videoId;
        this.title = title;
    }

    public static VideoPlayInfoBean objectFromData(String str) {
        return new Gson().fromJson(str, VideoPlayInfoBean.class);
    }

    public long getDuration() {
        return duration;
    }

    public VideoPlayInfoBean setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public long getPosition() {
        return position;
    }

    /**
     * Adds one to the count and returns this for chaining.
     */
    public VideoPlayInfoBean addWatchEdTiemes() {
        watchedTimes++;
        return this;
    }

    public boolean isHasFinishAudition() {
        return hasFinishAudition;
    }

    public VideoPlayInfoBean setHasFinishAudition(boolean hasFinishAudition) {
        this.hasFinishAudition = hasFinishAudition;
        return this;
    }

    public boolean isHasFinishWatch() {
        return hasFinishWatch;
    }

    public VideoPlayInfoBean setHasFinishWatch(boolean hasFinishWatch) {
        this.hasFinishWatch = hasFinishWatch;
        return this;
    }

    public boolean isHasLocalPlay() {
        return hasLocalPlay;
    }

    public VideoPlayInfoBean setHasLocalPlay(boolean hasLocalPlay) {
        this.hasLocalPlay = hasLocalPlay;
        return this;
    }

    /**
     * Only setPosition and setUpdataTime set this flag, both to true; it starts false and never
     * comes back from JSON.
     */
    public boolean isHasUpdateInMemory() {
        return hasUpdata;
    }

    public VideoPlayInfoBean setPosition(long position) {
        this.position = position;
        hasUpdata=true;
        return this;
    }

    public long getUpdataTime() {
        return updataTime;
    }

    public VideoPlayInfoBean setUpdataTime(long updataTime) {
        this.updataTime = updataTime;
        hasUpdata=true;
        // The log's begin time is the call's own clock reading, not the updataTime passed in.
        mUserVideoInfo.setBeginTime(System.currentTimeMillis());
        return this;
    }

    public UserVideoInfo getUserVideoInfo() {
        return mUserVideoInfo;
    }

    public int getWatchedTimes() {
        return watchedTimes;
    }

    public VideoPlayInfoBean setWatchedTimes(int watchedTimes) {
        this.watchedTimes = watchedTimes;
        return this;
    }

    public String getVideoId() {
        return videoId;
    }

    public VideoPlayInfoBean setVideoId(String videoId) {
        this.videoId = videoId;
        // Keeps the UserVideoInfo's id in step with this bean's.
        mUserVideoInfo.setVideoId(videoId);
        return this;
    }

    public String getTitle() {
        return title;
    }

    public VideoPlayInfoBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getUnitId() {
        return unitId;
    }

    public VideoPlayInfoBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public String getChapterId() {
        return chapterId;
    }

    public VideoPlayInfoBean setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    @Override
    public String toString() {
        // Transient fields are left out, so objectFromData on this text gives a bean with those
        // flags false and a fresh UserVideoInfo.
        return new Gson().toJson(this);
    }

    public String getPriceId() {
        return priceId;
    }

    public VideoPlayInfoBean setPriceId(String priceId) {
        this.priceId = priceId;
        return this;
    }
}
