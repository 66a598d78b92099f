package com.oblelio.mediaplayer.listener;

/**
 * Told which video the player switched to.
 */
public interface VideoChangeListener {
    /**
     * videoId is the id of the video now being played.
     */
    void onVideoChanged(String videoId);
}
