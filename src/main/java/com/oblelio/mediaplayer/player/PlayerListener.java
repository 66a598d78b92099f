/*
 * Callbacks for the media player's events: preparation, buffering start and end, buffering and
 * percent updates, play progress, video size, completion and errors. onError returns a boolean to
 * its caller.
 */
package com.oblelio.mediaplayer.player;

import com.oblelio.mediaplayer.play.PlayerController;

/**
 * Events of the media player.
 */
public interface PlayerListener {
    void onPrepared(PlayerController player);

    void onCompletion();

    boolean onError(int what, int extra);

    void onBufferStart();

    void onBufferEnd(PlayerController player, long bufferingPosition);

    void onBufferingUpdate(int percent);

    void onPercentUpdate(int percent);

    void onProgress(long currentPosition, long totalDuration);

    void onVideoSizeChanged(int width, int height);
}
