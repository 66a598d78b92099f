/*
 * Playback states kept in PlayQueue. Completed, AuditionFinish and Error make isPlayable false.
 */
package com.oblelio.mediaplayer.model;

/**
 * States of the playback.
 */
public enum PlayStatus {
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
