package com.oblelio.mediaplayer.player;

/**
 * Returning false lets CCVideoView flip the screen orientation itself.
 */
public interface FullScreenCallback {
    /**
     * @return true when the request was handled
     */
    boolean onFullScreen();
}
