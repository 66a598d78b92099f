/*
 * Shows one category's chapters and videos, under a download row, in views built in code. The
 * course comes from the presenter of the hosting MediaPlayActivity. The category index comes from
 * the arguments and is looked up in the presenter's video detail. The list stays empty if the host
 * is another activity, the detail is missing or the index is out of range. While bound, a map of
 * download records for the category's videos is filled from the database, kept current by a
 * download status listener, and read by the adapter. The host calls onVideoChanged to move the
 * playing highlight, and a tap on a row asks the host to play that video.
 */
package com.tellenix.ui.fragment;

import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblelio.mediaplayer.listener.VideoChangeListener;
import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.VideoInfo;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.ui.activity.VideoSelectDownloadActivity;
import com.tellenix.ui.adapter.VideoExpandableAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.util.ListUtils;
import com.tellenix.util.tools.DensityUtils;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The chapters and videos of one category of the course in the playback screen. A tap on a video
 * plays it; the download entry opens the selection of videos to download.
 */
public class VideoListFragment extends BaseFragment implements VideoChangeListener {
    private static final String ARG_CATEGORY = "category";

    /**
     * Index into the presenter's video categories, set from ARG_CATEGORY in onCreateView.
     */
    private int categoryIndex;
    private ExpandableListView listView;
    private VideoExpandableAdapter adapter;
    /**
     * Keyed by video id and shared by reference with the adapter, so it is cleared and refilled
     * rather than replaced.
     */
    private final ConcurrentHashMap<String, VideoDownloadInfo> downloadInfos = new ConcurrentHashMap<>();
    /** Keeps downloadInfos current, so rows bound again (on a video change) keep their download state. */
    private final DownloadStatusListener statusListener = new DownloadStatusListener() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info) {
            // A cancelled download loses its record; any other status stores the latest info for
            // that id.
            if (status == DownloadStatus.Canceled) {
                downloadInfos.remove(videoId);
            } else {
                downloadInfos.put(videoId, info);
            }
        }

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo info) {
        }
    };

    public static VideoListFragment newInstance(int categoryIndex) {
        Bundle args = new Bundle();
        args.putInt(ARG_CATEGORY, categoryIndex);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Missing arguments fall back to the first category.
        categoryIndex = getArguments() == null ? 0 : getArguments().getInt(ARG_CATEGORY);
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView downloadView = new TextView(context);
        int padding = DensityUtils.dp2px(context, 10);
        downloadView.setPadding(padding, padding, padding, padding);
        downloadView.setGravity(Gravity.END);
        downloadView.setText(R.string.download);
        downloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDownloadSelection();
            }
        });
        root.addView(downloadView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ExpandableListView(context);
        // Null removes the default expand arrow from the groups.
        listView.setGroupIndicator(null);
        // Height 0 with weight 1 makes the list take all the height left below the download row.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        bindList();
        return root;
    }

    private MediaPlayActivity getPlayActivity() {
        // Null when the host is not MediaPlayActivity; callers treat that as nothing to show or
        // do.
        return getActivity() instanceof MediaPlayActivity ? (MediaPlayActivity) getActivity() : null;
    }

    private VideoDetail.VideoCategory getCategory() {
        MediaPlayActivity activity = getPlayActivity();
        if (activity == null || activity.getPresenter().getVideoDetail() == null) {
            return null;
        }
        List<VideoDetail.VideoCategory> categories = activity.getPresenter().getVideoDetail().getVideos();
        // An index past the end yields null; for example, index 2 with two categories.
        return categoryIndex < ListUtils.size(categories) ? categories.get(categoryIndex) : null;
    }

    private void bindList() {
        final VideoDetail.VideoCategory category = getCategory();
        // Without a category nothing is bound: the adapter stays null, the listener is not added
        // and onVideoChanged does nothing.
        if (category == null || category.getChapters() == null) {
            return;
        }
        // The records are loaded before the listener is added and before the adapter is built over
        // them.
        loadDownloadInfos(category);
        VideoDownloadManager.getInstance().addStatusListener(statusListener);
        // Not null here, since getCategory returns a category only when the host is a
        // MediaPlayActivity.
        MediaPlayActivity activity = getPlayActivity();
        // With no video view or no current video, no row starts as playing.
        BaseVideoInfo current = activity.getVideoView() == null ? null : activity.getVideoView().getCurrentVideo();
        adapter = new VideoExpandableAdapter(current == null ? null : current.getVideoId(), category.getChapters(), downloadInfos);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                VideoDetail.VideoCategory.ChaptersBean.VideoItemBean item = (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean)
                        adapter.getChild(groupPosition, childPosition);
                MediaPlayActivity playActivity = getPlayActivity();
                // The click counts as handled only when the host accepts the video; if the host is
                // gone it is not handled.
                return playActivity != null && playActivity.playVideo(item.getPolyvId());
            }
        });
        // Only the first chapter is opened at start; an empty chapter list opens none.
        if (adapter.getGroupCount() > 0) {
            listView.expandGroup(0);
        }
    }

    private void loadDownloadInfos(VideoDetail.VideoCategory category) {
        // Builds a comma-separated list of quoted ids for one query; for example, ids 12 and 34
        // give '12','34' once the trailing comma is cut.
        StringBuilder ids = new StringBuilder();
        for (VideoDetail.VideoCategory.ChaptersBean chapter : category.getChapters()) {
            // Chapters without videos add nothing to the list.
            if (ListUtils.isEmpty(chapter.getVideos())) {
                continue;
            }
            for (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean item : chapter.getVideos()) {
                ids.append(DatabaseUtils.sqlEscapeString(String.valueOf(item.getPolyvId()))).append(",");
            }
        }
        // Cleared even when no ids are found, so a category without videos keeps no old records.
        downloadInfos.clear();
        if (ids.length() > 0) {
            downloadInfos.putAll(VideoDBManager.getInstance().queryDownloadInfos(ids.substring(0, ids.length() - 1)));
        }
    }

    private void openDownloadSelection() {
        MediaPlayActivity activity = getPlayActivity();
        if (activity == null || activity.getPresenter().getVideoDetail() == null) {
            return;
        }
        BaseVideoInfo current = activity.getVideoView() == null ? null : activity.getVideoView().getCurrentVideo();
        // The selection starts from the video playing now if it is a VideoInfo, otherwise from the
        // presenter's start video.
        VideoSelectDownloadActivity.startWithDetail(activity, current instanceof VideoInfo ? (VideoInfo) current
                : activity.getPresenter().getStartVideo(), activity.getPresenter().getVideoDetail(), categoryIndex);
    }

    @Override
    public void onVideoChanged(String videoId) {
        if (adapter != null) {
            // Only the highlight changes; rebound rows take their download state from
            // downloadInfos.
            adapter.setPlayingPolyvId(videoId);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added by bindList; the holders are released only when an adapter
        // was built.
        VideoDownloadManager.getInstance().removeStatusListener(statusListener);
        if (adapter != null) {
            adapter.unregisterHolders();
        }
    }
}
