/*
 * Carries a video entry mapped by Gson from JSON, or rebuilt from a saved download record, and
 * turns it into a VideoInfo for playback. create copies only the title, video id and course, unit
 * and chapter ids from a VideoDownloadInfo, so on that path role stays 0 and audition, duration,
 * img and teacher stay null. buildVideoInfo maps role to a PlayPermission and converts the
 * audition text to an int through NumberUtil. The id setters return this so calls can be chained.
 */
package com.tellenix.video.model;

import com.google.gson.Gson;
import com.oblelio.mediaplayer.model.PlayPermission;
import com.tellenix.bean.God;
import com.tellenix.bean.VideoInfo;
import com.tellenix.util.NumberUtil;

/**
 * 需要转化为{@link VideoInfo}
 */
public class OriginalVideoBean extends God {
    protected String audition;

    protected String chapterId;

    protected String courseId;

    protected String duration;

    protected String img;

    protected String polyvId;

    protected int role; //权限为1时能下载
    protected String teacher;

    protected String title;

    protected String unitId;

    /**
     * getVideoId of the download record becomes polyvId, the id that buildVideoInfo later hands to
     * VideoInfo.
     */
    public static OriginalVideoBean create(VideoDownloadInfo info){
        OriginalVideoBean bean = new OriginalVideoBean();
        bean.setTitle(info.getTitle());
        bean.setPolyvId(info.getVideoId());
        bean.setCourseId(info.getCourseId());
        bean.setUnitId(info.getUnitId());
        bean.setChapterId(info.getChapterId());
        return bean;
    }
    /**
     * Keys missing from the JSON leave their fields at defaults: null for strings and 0 for role.
     */
    public static OriginalVideoBean objectFromData(String str) {
        return new Gson().fromJson(str, OriginalVideoBean.class);
    }

    public VideoInfo buildVideoInfo() {
        // The role code, not haveDownloadRole, decides the permission; a bean from create carries
        // role 0.
        VideoInfo videoInfo = new VideoInfo(
                PlayPermission.fromValue(role),
                courseId, unitId,
                chapterId,
                title,
                polyvId);
        // audition is text in this bean, so it is converted here with NumberUtil.parseInt, passing
        // 10 as the second argument, before reaching VideoInfo.
        videoInfo.setAudition(NumberUtil.parseInt(audition, 10));
        return videoInfo;
    }

    public String getAudition() {
        return audition;
    }

    public void setAudition(String audition) {
        this.audition = audition;
    }

    public String getChapterId() {
        return chapterId;
    }

    public OriginalVideoBean setChapterId(String chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    public String getCourseId() {
        return courseId;
    }

    public OriginalVideoBean setCourseId(String courseId) {
        this.courseId = courseId;
        return this;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPolyvId() {
        return polyvId;
    }

    public void setPolyvId(String polyvId) {
        this.polyvId = polyvId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUnitId() {
        return unitId;
    }

    public OriginalVideoBean setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public boolean haveDownloadRole() {
        return role == 1;
    }
}
