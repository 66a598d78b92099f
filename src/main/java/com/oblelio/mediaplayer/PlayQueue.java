/*
 * Keeps one player's play list, its current video and the flags that describe where playback
 * stands. The flags are volatile, and progress and duration are mirrored into the current video so
 * that each video keeps its own position. isActive and isPlayable combine the prepared, released
 * and autoPlay flags and the status into the checks used before starting. getNextVideo finds the
 * current video by videoId equality and looks only at the entry that follows it.
 */
package com.oblelio.mediaplayer;

import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.model.PlayStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Play list and playback state of one player.
 */
public class PlayQueue {
    /**
     * Width and height of the last video reported by the player.
     */
    public static final int[] videoSize = new int[2];

    /**
     * getPlayList hands out this list itself, not a copy. indexOf matches entries by
     * BaseVideoInfo.equals, which compares videoId only.
     */
    private final ArrayList<BaseVideoInfo> playList = new ArrayList<>();
    /**
     * Each field is volatile, so a single read or write is seen across threads, but setting a pair
     * of fields is not one atomic step.
     */
    private volatile BaseVideoInfo currentVideo;
    private volatile PlayStatus status = PlayStatus.Idle;
    private volatile PlayStatus previousStatus = PlayStatus.Idle;
    private volatile boolean prepared;
    private volatile boolean released;
    private volatile boolean autoPlay;
    private volatile boolean waitingStart;
    private volatile boolean speedControllerShown;
    private volatile int percent;
    private volatile long progress;
    private volatile long duration;

    public ArrayList<BaseVideoInfo> getPlayList() {
        return playList;
    }

    /**
     * @param clear drop the old list first
     */
    public void setPlayList(boolean clear, List<? extends BaseVideoInfo> list) {
        // With clear false the new list is appended, and duplicates are kept. If the same videoId
        // appears twice, indexOf returns the first position.
        if (clear) {
            playList.clear();
        }
        // A null list with clear true simply empties the play list.
        if (list != null) {
            playList.addAll(list);
        }
    }

    public BaseVideoInfo getCurrentVideo() {
        return currentVideo;
    }

    public void setCurrentVideo(BaseVideoInfo currentVideo) {
        this.currentVideo = currentVideo;
        // Progress and duration are loaded from the new video's saved values, so getPlayProgress
        // is right before the first progress report. A null video resets both to 0.
        progress = currentVideo == null ? 0 : currentVideo.getCurrentPosition();
        duration = currentVideo == null ? 0 : currentVideo.getDuration();
    }

    public int indexOf(BaseVideoInfo video) {
        return playList.indexOf(video);
    }

    /**
     * The video after the current one, or null when the current one is the last or the next one
     * may not be played.
     */
    public BaseVideoInfo getNextVideo() {
        int index = indexOf(currentVideo);
        // A missing current video gives -1, and the last entry fails the size check. For example,
        // with 3 entries and the current one at index 2, 3 >= 3 returns null.
        if (index < 0 || index + 1 >= playList.size()) {
            return null;
        }
        BaseVideoInfo next = playList.get(index + 1);
        // Only the immediate next entry is checked. A NoPermit entry there yields null; later
        // entries are not searched.
        return next.isAssessPermission() ? next : null;
    }

    public PlayStatus getStatus() {
        return status;
    }

    /**
     * Returns this so that setStatus and setPreviousStatus calls can be chained.
     */
    public PlayQueue setStatus(PlayStatus status) {
        this.status = status;
        return this;
    }

    public PlayStatus getPreviousStatus() {
        return previousStatus;
    }

    public PlayQueue setPreviousStatus(PlayStatus previousStatus) {
        this.previousStatus = previousStatus;
        return this;
    }

    public boolean isPrepared() {
        return prepared;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public boolean isReleased() {
        return released;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public boolean isPlayWhenReady() {
        return autoPlay;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isWaitingStart() {
        return waitingStart;
    }

    public void setWaitingStart(boolean waitingStart) {
        this.waitingStart = waitingStart;
    }

    public boolean isSpeedControllerShown() {
        return speedControllerShown;
    }

    public void setSpeedControllerShown(boolean speedControllerShown) {
        this.speedControllerShown = speedControllerShown;
    }

    /**
     * The player is open and not released.
     */
    public boolean isActive() {
        return prepared && !released;
    }

    /**
     * Playback may start: prepared, wanted, and not stopped by an end, a trial limit or an error.
     */
    public boolean isPlayable() {
        // Pause, buffering and seeking states still count as playable. Only Completed,
        // AuditionFinish and Error block playback.
        return isActive() && autoPlay && status != PlayStatus.Completed
                && status != PlayStatus.AuditionFinish && status != PlayStatus.Error;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setProgress(long position, long total) {
        progress = position;
        // The queue stores any total, but the video's duration is overwritten only by a positive
        // total, so a saved duration survives a report of 0.
        duration = total;
        BaseVideoInfo video = currentVideo;
        if (video != null) {
            video.setCurrentPosition(position);
            if (total > 0) {
                video.setDuration(total);
            }
        }
    }

    /**
     * Played part of the current video in percent.
     */
    public int getPlayProgress() {
        // Multiplying before dividing keeps the precision in long arithmetic. For example,
        // progress 30000 and duration 120000 give 3000000 / 120000 = 25.
        return duration <= 0 ? 0 : (int) (progress * 100 / duration);
    }
}
