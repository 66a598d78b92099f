/*
 * Told when the control bar shows or hides, and of lock changes.
 */
package com.oblelio.mediaplayer.listener;

public interface ControllerListener {
    void onControllerVisibilityChanged(boolean show, boolean isComplete);

    void onLockChanged(boolean isAnchor, boolean playerEnable);
}
