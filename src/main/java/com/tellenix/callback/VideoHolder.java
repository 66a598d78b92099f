/*
 * Supplies a view and tries to play a VideoInfo, with mobile-network playback allowed or not.
 */
package com.tellenix.callback;

import android.view.View;

import com.tellenix.bean.VideoInfo;

public interface VideoHolder {

    View getView();

    boolean play(VideoInfo videoInfo, boolean isMobileNetPermitted);
}
