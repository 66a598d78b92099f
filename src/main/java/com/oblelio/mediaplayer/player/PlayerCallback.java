package com.oblelio.mediaplayer.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;

import com.oblelio.mediaplayer.model.PlayStatus;

/**
 * 显示说明: 处理播放的回调函数
 */

public interface PlayerCallback {
    /**
     * 设置播放器的音量值
     */
    void setVolume(float volume);

    /**
     * Seeks to a position. The flag selects the fast variant of the seek.
     */
    void seekTo(long position, boolean fast);

    void setSurface(SurfaceTexture surfaceTexture, int videoWidth, int videoHeight);
    void pause(PlayStatus status);

    void start(boolean playWhenReady);

    /**
     * Stops and releases the player, then gives up the audio focus of this listener.
     */
    void stop(boolean prepared, AudioManager.OnAudioFocusChangeListener focusChangeListener);

    boolean releaseSurface(SurfaceTexture surfaceTexture);
    void prepareDataSource(PlayStatus params);

}
