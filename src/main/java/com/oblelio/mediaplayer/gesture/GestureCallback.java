/*
 * Gesture lifecycle calls a touch detector makes on its listener: enabling, touch-down, end and
 * cancel.
 */
package com.oblelio.mediaplayer.gesture;

/**
 * 显示说明: 手势回调
 */

public interface GestureCallback {


    void setEnabled(boolean enabled);

    void cancelGesture();
    void endGesture();
    void onTouchDown();


}
