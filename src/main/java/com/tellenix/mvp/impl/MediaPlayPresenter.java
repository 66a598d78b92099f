/*
 * Loads a course's detail from the server for the doorbell's price id. It flattens the categories,
 * chapters and videos into one play list, applying play positions saved locally, and builds one
 * video list tab per category. loadVideoDetail must run first, because getStartVideo, indexOf and
 * getTabs read the list and tabs it fills. latestPlayInfo, the saved record with the latest update
 * time, picks the start video when the doorbell names none. toPlayInfo turns a playing video back
 * into a record to save.
 */
package com.tellenix.mvp.impl;

import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.VideoInfo;
import com.tellenix.bean.doorbell.MediaPlayDoorBell;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.impl.base.Presenter;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.fragment.VideoListFragment;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Data of the playback screen: the course detail of the doorbell's price, its videos as one play
 * list with the saved play positions, and the tabs (one video list per category).
 */
public class MediaPlayPresenter implements Presenter {
    public static final String TAG = "MediaPlayPresenter";
    /**
     * Supplies the price id, the optional start video and the autoplay flag.
     */
    private final MediaPlayDoorBell doorBell;
    private VideoDetail videoDetail;
    private final ArrayList<VideoInfo> playList = new ArrayList<>();
    private final ArrayList<Pair<String, Fragment>> tabs = new ArrayList<>();
    /**
     * The saved record with the greatest update time seen while building the play list.
     * buildPlayList never clears it, so after a reload it can still hold a record from an earlier
     * load.
     */
    private VideoPlayInfoBean latestPlayInfo;

    public MediaPlayPresenter(MediaPlayDoorBell doorBell) {
        this.doorBell = doorBell;
    }

    public MediaPlayDoorBell getDoorBell() {
        return doorBell;
    }

    public VideoDetail getVideoDetail() {
        return videoDetail;
    }

    public ArrayList<Pair<String, Fragment>> getTabs() {
        return tabs;
    }

    public ArrayList<VideoInfo> getPlayList() {
        return playList;
    }

    /**
     * Loads the course detail from the server; runs off the main thread. Returns null when it could
     * not be loaded.
     */
    public VideoDetail loadVideoDetail() {
        try {
            // A null user or any other exception from here on lands in the catch below and returns
            // null.
            String url = ApiUrls.pricesUrl(doorBell.getPriceId(), EverStarApplication.userInfo.getPhoneNum());
            String json = ContentLoader.getInstance().loadString(ContentLoader.CachePolicy.NetFirst, url);
            if (TextUtils.isEmpty(json)) {
                return null;
            }
            // If the parsed detail has a null category list, buildTabs calls size() on null and
            // throws. The catch below then returns null.
            videoDetail = VideoDetail.objectFromData(json);
            buildPlayList();
            buildTabs();
        } catch (Exception e) {
            LogUtils.logException(TAG, e);
            return null;
        }
        // A detail that loaded but has no videos counts as a failure. For example, chapters whose
        // video lists are all empty leave playList empty and return null, even though videoDetail
        // and tabs were already replaced.
        return ListUtils.isEmpty(playList) ? null : videoDetail;
    }

    private void buildPlayList() {
        // Cleared first so that a reload replaces the list instead of appending duplicates.
        playList.clear();
        List<VideoDetail.VideoCategory> categories = videoDetail.getVideos();
        if (ListUtils.isEmpty(categories)) {
            return;
        }
        // Saved records are keyed by id, and the lookup below uses getPolyvId, so a record applies
        // only when its key equals that id.
        Map<String, VideoPlayInfoBean> playInfos = VideoDBManager.getInstance().getPlayInfosByPriceId(doorBell.getPriceId());
        for (VideoDetail.VideoCategory category : categories) {
            if (ListUtils.isEmpty(category.getChapters())) {
                continue;
            }
            for (VideoDetail.VideoCategory.ChaptersBean chapter : category.getChapters()) {
                if (ListUtils.isEmpty(chapter.getVideos())) {
                    continue;
                }
                for (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean item : chapter.getVideos()) {
                    VideoInfo videoInfo = item.buildVideoInfo();
                    // A null map means there are no saved records, and every video keeps the
                    // position and duration built by buildVideoInfo.
                    VideoPlayInfoBean playInfo = playInfos == null ? null : playInfos.get(item.getPolyvId());
                    if (playInfo != null) {
                        videoInfo.setCurrentPosition(playInfo.getPosition());
                        videoInfo.setDuration(playInfo.getDuration());
                        // The comparison is strict, so when two records share an update time, the
                        // first one met in play list order stays.
                        if (latestPlayInfo == null || playInfo.getUpdataTime() > latestPlayInfo.getUpdataTime()) {
                            latestPlayInfo = playInfo;
                        }
                    }
                    playList.add(videoInfo);
                }
            }
        }
    }

    private void buildTabs() {
        tabs.clear();
        List<VideoDetail.VideoCategory> categories = videoDetail.getVideos();
        for (int i = 0; i < categories.size(); i++) {
            // The fragment gets only the category's index i, so tab order mirrors getVideos() one
            // to one, empty categories included.
            tabs.add(new Pair<String, Fragment>(categories.get(i).getParentName(), VideoListFragment.newInstance(i)));
        }
    }

    /**
     * The video to open first: the doorbell's, else the one played last, else the first that may
     * be played.
     */
    public VideoInfo getStartVideo() {
        // The doorbell's video wins over the last played one. If the doorbell has none,
        // latestPlayInfo's id is used; if neither exists, videoId is null and only the first
        // permitted video can be returned.
        String videoId = doorBell.getVideoInfo() != null ? doorBell.getVideoInfo().getVideoId()
                : latestPlayInfo != null ? latestPlayInfo.getVideoId() : null;
        VideoInfo first = null;
        for (VideoInfo videoInfo : playList) {
            // A matching video without permission is passed over, and the loop falls back to the
            // first permitted video.
            if (videoId != null && videoId.equals(videoInfo.getVideoId()) && videoInfo.isAssessPermission()) {
                return videoInfo;
            }
            if (first == null && videoInfo.isAssessPermission()) {
                first = videoInfo;
            }
        }
        // Null when no video in the list is permitted.
        return first;
    }

    /**
     * Returns the first position whose id equals videoId, or -1 if there is none; a null videoId
     * matches nothing.
     */
    public int indexOf(String videoId) {
        for (int i = 0; i < playList.size(); i++) {
            if (playList.get(i).getVideoId().equals(videoId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The play record of a video to save: position, duration and end state.
     */
    public VideoPlayInfoBean toPlayInfo(VideoInfo video) {
        VideoPlayInfoBean bean = new VideoPlayInfoBean(video.getVideoId(), video.getTitle());
        bean.setPriceId(doorBell.getPriceId());
        bean.setUnitId(video.getUnitId());
        bean.setChapterId(video.getChapterId());
        bean.setDuration(video.getDuration());
        bean.setHasFinishWatch(video.isHasFinish());
        bean.setHasFinishAudition(video.isHasAuditionFinish());
        bean.setPosition(video.getCurrentPosition());
        // The time is set to now, so this record counts as the newest when buildPlayList next
        // picks latestPlayInfo.
        bean.setUpdataTime(System.currentTimeMillis());
        return bean;
    }
}
