/*
 * Throttles progress saves. record saves when the video differs from the last one saved or when
 * RECORD_INTERVAL ms have passed, while onComplete, onSwitchVideo and release save without the
 * time check. Each save passes the video to every callback's onRecord and logs a callback that
 * throws instead of stopping. The synchronized methods guard lastVideo and lastRecordTime.
 */
package com.oblelio.mediaplayer.record;

import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.player.PlaybackCallback;
import com.oblelio.mediaplayer.util.DebugLog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Collects the play progress and hands it to its callbacks: at most every few seconds while
 * playing, and at once on completion, switch and release.
 */
public class PlayRecorder {
    private static final String TAG = "PlayRecorder";
    static final long RECORD_INTERVAL = 5000;

    /**
     * Copy-on-write, so addCallback, which is not synchronized, can run while a save iterates.
     */
    private final List<PlaybackCallback> callbacks = new CopyOnWriteArrayList<>();
    private BaseVideoInfo lastVideo;
    private long lastRecordTime;
    private boolean speedControllerShown;

    public void addCallback(PlaybackCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public synchronized void record(BaseVideoInfo video) {
        if (video == null) {
            return;
        }
        long now = System.currentTimeMillis();
        // Compares by identity, not equals. For example, with the last save at 10000, a call at
        // 13000 for the same video is skipped, while one at 15000 saves.
        if (video != lastVideo || now - lastRecordTime >= RECORD_INTERVAL) {
            save(video);
        }
    }

    public synchronized void onComplete(BaseVideoInfo video) {
        save(video);
    }

    public synchronized void onSwitchVideo(BaseVideoInfo video) {
        // the video left keeps the position it was left at
        if (lastVideo != null && lastVideo != video) {
            save(lastVideo);
        }
        // The switch notice goes out even when the video is the one last saved.
        for (PlaybackCallback callback : callbacks) {
            callback.onVideoSwitched(video);
        }
    }

    public void recordError(BaseVideoInfo video, int what, int extra) {
        DebugLog.error(TAG, "error " + what + "," + extra + " on " + video);
    }

    public void recordSpeedController(boolean shown) {
        speedControllerShown = shown;
    }

    /**
     * Hands the last progress over once more, then drops the callbacks.
     */
    public synchronized void release() {
        if (lastVideo != null) {
            save(lastVideo);
        }
        callbacks.clear();
        // lastVideo is cleared, so a second release saves nothing.
        lastVideo = null;
    }

    private void save(BaseVideoInfo video) {
        if (video == null) {
            return;
        }
        lastVideo = video;
        lastRecordTime = System.currentTimeMillis();
        for (PlaybackCallback callback : callbacks) {
            try {
                callback.onRecord(video);
            } catch (Exception e) {
                DebugLog.logException(TAG, e);
            }
        }
    }
}
