package com.oblelio.mediaplayer.play;

import android.content.Context;

import com.oblelio.mediaplayer.model.BaseVideoInfo;

import java.io.IOException;

import io.vov.vitamio.MediaPlayer;

/**
 * Vitamio player that can open a CC video by its id.
 */
public class ExtendedMediaPlayer extends MediaPlayer {
    /**
     * Stream address of a CC video; %s is the video id.
     */
    public static final String PLAY_URL_FORMAT = "http://spark.bokecc.example/play/%s.mp4";

    public ExtendedMediaPlayer(Context context) {
        super(context);
    }

    /**
     * Plays the stream of this video.
     */
    public void setVideoInfo(BaseVideoInfo videoInfo) throws IOException {
        // videoInfo must not be null; its id fills the %s of PLAY_URL_FORMAT, and setDataSource
        // may throw IOException.
        setDataSource(String.format(PLAY_URL_FORMAT, videoInfo.getVideoId()));
    }
}
