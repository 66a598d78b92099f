package com.oblelio.mediaplayer.player;

import com.oblelio.mediaplayer.model.BaseVideoInfo;

/**
 * Receives the play records of the recorder, to keep them.
 */
public interface PlaybackCallback {
    /**
     * Position, duration and end state of the video to keep.
     */
    void onRecord(BaseVideoInfo video);

    /**
     * The player switched to this video.
     */
    void onVideoSwitched(BaseVideoInfo video);
}
