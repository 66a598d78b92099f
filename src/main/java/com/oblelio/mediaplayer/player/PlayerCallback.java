package com.oblelio.mediaplayer.player;

import android.graphics.SurfaceTexture;
import android.media.AudioManager;

import com.oblelio.mediaplayer.model.PlayParams;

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
    void setDataSource(PlayParams params);

    void setMuted(boolean muted);

    /**
     * Receives the result of an audio focus request and the listener for later focus changes.
     */
    void requestAudioFocus2(boolean granted, AudioManager.OnAudioFocusChangeListener focusListener);

    boolean releaseSurface(SurfaceTexture surfaceTexture);
    void prepareDataSource(PlayParams params);

}
