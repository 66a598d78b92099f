/*
 * A serializable play-list entry. Its identity is its videoId: equals and hashCode use nothing
 * else. Its permission decides whether it may be opened and whether a trial limit applies. Its
 * saved position, duration and finish flags are turned by getResonableCurrentPosition into the
 * point where playback starts. localPlay and fileAbsPath are transient, so they come back as false
 * and null after deserialization.
 */
package com.oblelio.mediaplayer.model;

import java.io.Serializable;

/**
 * One video of the play list with its permission and its play state.
 */
public class BaseVideoInfo implements Serializable {
    /**
     * Defaults to NoPermit, so a video whose role was never set is refused by isAssessPermission.
     */
    protected PlayPermission mVideoPlayRole = PlayPermission.NoPermit;
    protected String courseId;
    protected String unitId;
    protected String chapterId;
    protected String title;
    protected String videoId;

    /**
     * Trial minutes of an Audition video.
     */
    private int audition;
    /**
     * Milliseconds, since it is compared with the trial limit computed as minutes × 1000 × 60.
     */
    private long currentPosition;
    private long duration;
    private boolean hasFinish;
    private boolean hasAuditionFinish;
    private boolean hasNoticeAudition;
    private transient boolean localPlay;
    private transient String fileAbsPath;

    public PlayPermission getVideoPlayRole() {
        return mVideoPlayRole;
    }

    public void setVideoPlayRole(PlayPermission videoPlayRole) {
        this.mVideoPlayRole = videoPlayRole;
    }

    /**
     * A NoPermit video is not opened.
     */
    public boolean isAssessPermission() {
        // A null role counts as having no permission.
        return mVideoPlayRole != null && mVideoPlayRole != PlayPermission.NoPermit;
    }

    public int getAudition() {
        return audition;
    }

    public void setAudition(int audition) {
        this.audition = audition;
    }

    public long getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(long currentPosition) {
        this.currentPosition = currentPosition;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Where playback starts: the saved position, or 0 when it is at the end, or past the trial
     * limit of an Audition video.
     */
    public long getResonableCurrentPosition() {
        // A zero or negative saved position starts from 0.
        if (currentPosition <= 0) {
            return 0;
        }
        // An unknown duration of 0 skips this check. For example, position 120000 with duration
        // 120000 restarts at 0.
        if (duration > 0 && currentPosition >= duration) {
            return 0;
        }
        // The 1000L factor makes the limit long arithmetic. For example, audition 3 gives a limit
        // of 180000, so a position of 200000 restarts at 0.
        if (mVideoPlayRole == PlayPermission.Audition && currentPosition >= audition * 1000L * 60L) {
            return 0;
        }
        return currentPosition;
    }

    /**
     * True once per opening of an Audition video, when it starts playing.
     */
    public boolean isTime2NoticeAudition(long totalDuration, long currentPosition) {
        // Stays true until setHasNoticeAudition(true) is called. resetVideoInfo clears that flag
        // again.
        return mVideoPlayRole == PlayPermission.Audition && !hasNoticeAudition && totalDuration > 0 && currentPosition >= 0;
    }

    public void setHasNoticeAudition(boolean hasNoticeAudition) {
        this.hasNoticeAudition = hasNoticeAudition;
    }

    public boolean isHasFinish() {
        return hasFinish;
    }

    public void setHasFinish(boolean hasFinish) {
        this.hasFinish = hasFinish;
    }

    public boolean isHasAuditionFinish() {
        return hasAuditionFinish;
    }

    public void setHasAuditionFinish(boolean hasAuditionFinish) {
        this.hasAuditionFinish = hasAuditionFinish;
    }

    /**
     * Starts the video over.
     */
    public void resetVideoInfo() {
        // Role, audition minutes and duration are kept; only the play state is cleared.
        currentPosition = 0;
        hasFinish = false;
        hasAuditionFinish = false;
        hasNoticeAudition = false;
    }

    public boolean isLocalPlay() {
        return localPlay;
    }

    public void setLocalPlay(boolean localPlay) {
        this.localPlay = localPlay;
    }

    public String getFileAbsPath() {
        return fileAbsPath;
    }

    public void setFileAbsPath(String fileAbsPath) {
        this.fileAbsPath = fileAbsPath;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getTitle() {
        return title;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getUnitId() {
        return unitId;
    }

    public String getChapterId() {
        return chapterId;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof accepts subclasses too. Two entries with the same videoId are equal even if
        // their positions differ, and two null ids are equal.
        if (!(o instanceof BaseVideoInfo)) {
            return false;
        }
        String other = ((BaseVideoInfo) o).videoId;
        return videoId == null ? other == null : videoId.equals(other);
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing videoId only, with 0 for a null id.
        return videoId == null ? 0 : videoId.hashCode();
    }

    @Override
    public String toString() {
        return "BaseVideoInfo{" + videoId + ", " + title + ", " + mVideoPlayRole + ", " + currentPosition + "/" + duration + "}";
    }
}
