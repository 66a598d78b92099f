package com.oblelio.views;

/**
 * The faces (states) a ChangingFaces can show; exactly one is visible at a time.
 */
public enum FaceStatus {
    SuccessView,
    LoadingView,
    EmptyView,
    ErrorView,
    NetErrorView,
    /**
     * Has no layout of its own. Without a given view it is a blank FrameLayout.
     */
    CustomView1
}
