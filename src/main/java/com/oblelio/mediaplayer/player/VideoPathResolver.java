package com.oblelio.mediaplayer.player;

import com.oblelio.mediaplayer.model.BaseVideoInfo;

/**
 * Finds the downloaded file of a video.
 */
public interface VideoPathResolver {
    /**
     * @return the playable local file of the video, or null to play its stream
     */
    String getLocalPath(BaseVideoInfo video);
}
