package com.tellenix.video.util;

import com.tellenix.video.model.VideoDownloadInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Memory cache of the finished downloads, keyed by video id, so playback can find a local file
 * without a database query.
 */
public class DownloadFileCache {
    /**
     * One process-wide cache, created eagerly, so every caller sees the same entries.
     */
    private static final DownloadFileCache instance = new DownloadFileCache();
    /**
     * ConcurrentHashMap rejects null keys and values, which is why add, get and remove check for
     * null first.
     */
    private final Map<String, VideoDownloadInfo> cache = new ConcurrentHashMap<>();

    private DownloadFileCache() {
    }

    public static DownloadFileCache getInstance() {
        return instance;
    }

    public void add(VideoDownloadInfo info) {
        // An info without a video id is ignored rather than stored. A second add with the same id
        // replaces the first.
        if (info != null && info.getVideoId() != null) {
            cache.put(info.getVideoId(), info);
        }
    }

    public VideoDownloadInfo get(String videoId) {
        // A null id gives null, the same as an id that is not cached.
        return videoId == null ? null : cache.get(videoId);
    }

    public void remove(String videoId) {
        if (videoId != null) {
            cache.remove(videoId);
        }
    }

    /**
     * Same as remove.
     */
    public void removeCache(String videoId) {
        remove(videoId);
    }
}
