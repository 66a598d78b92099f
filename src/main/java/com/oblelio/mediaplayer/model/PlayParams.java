package com.oblelio.mediaplayer.model;

/**
 * States of the playback.
 */
public enum PlayParams {
    Idle,
    Preparing,
    Prepared,
    Playing,
    Pause,
    BufferStart,
    Buffering,
    BufferEnd,
    Seeking,
    Seeked,
    Completed,
    AuditionFinish,
    Error
}
