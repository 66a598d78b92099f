/*
 * Fills the media player's base video model with this app's play permission, course, unit,
 * chapter, title and video id, all passed to one constructor.
 */
package com.tellenix.bean;

import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.model.PlayPermission;

public class VideoInfo extends BaseVideoInfo {
    public VideoInfo(PlayPermission mVideoPlayRole, String courseId, String unitId, String chapterId, String title, String videoId) {
        this.mVideoPlayRole = mVideoPlayRole;
        this.courseId = courseId;
        this.unitId = unitId;
        this.chapterId = chapterId;
        this.title = title;
        this.videoId = videoId;
    }
}
