/*
 * Receives what CCVideoView forwards: control and gesture actions, next, replay, retry, seek,
 * speed, seek bar tracking, video selection and the host's life cycle calls. It extends
 * SurfaceTextureListener so that it can also serve the texture view's surface.
 */
package com.oblelio.mediaplayer.player;

import android.view.TextureView;
import android.widget.SeekBar;

import com.oblelio.mediaplayer.model.ControlAction;

/**
 * Events of the video view: its surface, its controls and its life cycle.
 */
public interface ViewEventListener extends TextureView.SurfaceTextureListener {
    void onControlAction(ControlAction action);

    void onPlayNext();

    void onReplay(boolean show);

    void onRetry();

    void onSeekTo(long progress);

    boolean onSelectVideo(int index);

    void onSpeedChanged(float value);

    void onSpeedControllerToggle(boolean show);

    void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser);

    void onStartTrackingTouch(SeekBar seekBar);

    void onStopTrackingTouch(int progress);

    void onViewResume();

    void onViewPause();

    void onViewStop();

    void onViewDestroy();
}
