package com.oblelio.mediaplayer.model;

/**
 * User actions on the player controls.
 */
public enum ControlAction {
    Play,
    Pause,
    /**
     * Sent by a double tap on the picture, not by a button.
     */
    DoubleTap
}
