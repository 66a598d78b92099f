package com.oblelio.views.listener;

import com.oblelio.views.FaceStatus;

/**
 * Called when the user taps the error or no-network face to load again.
 */
public interface OnErrorReloadListener {
    /**
     * errorFace is ErrorView or NetErrorView, whichever face the user tapped.
     */
    void onErrorReload(FaceStatus errorFace);
}
