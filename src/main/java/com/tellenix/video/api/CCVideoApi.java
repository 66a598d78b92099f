package com.tellenix.video.api;

/**
 * Addresses of the CC video service.
 */
public class CCVideoApi {
    public static final String HOST = "http://spark.bokecc.example";

    /**
     * Video description (title, duration, cover image) of one video, as JSON.
     */
    public static String getVideoInfoUrl(String videoId) {
        // videoId is appended without URL encoding, so it must hold only characters valid in a
        // query.
        return HOST + "/api/video/v2?videoid=" + videoId;
    }

    /**
     * Stream address of one video.
     */
    public static String getPlayUrl(String videoId) {
        return HOST + "/play/" + videoId + ".mp4";
    }
}
