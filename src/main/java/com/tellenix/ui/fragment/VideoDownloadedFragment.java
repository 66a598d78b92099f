/*
 * Lists finished downloads, each paired with its stored play record, in a RecyclerView built in
 * code. The adapter is given downloadedVideos itself, so reload refills that same list and
 * notifies the adapter rather than replacing it. A listener on the download manager reloads when a
 * download finishes or is cancelled; it is added in onCreateView and removed in onDestroyView. A
 * long press asks for confirmation, then deletes through DeleteDownloadTask, which reloads as the
 * task reports progress.
 */
package com.tellenix.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.ui.adapter.VideoDownloadedAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DeleteDownloadTask;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.tellenix.video.model.VideoDownloadInfo;
import com.tellenix.video.model.VideoPlayInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The finished downloads with their size and play progress. A long press deletes one.
 */
public class VideoDownloadedFragment extends BaseFragment implements ItemLongClickListener {
    private RecyclerView recyclerView;
    private VideoDownloadedAdapter adapter;
    /**
     * Shared with the adapter and returned by getDownloadedVideos, so it must only be changed in
     * place.
     */
    private final List<DownloadedVideoInfo> downloadedVideos = new ArrayList<>();

    public static VideoDownloadedFragment newInstance() {
        return new VideoDownloadedFragment();
    }

    private final DownloadStatusListener statusListener = new DownloadStatusListener() {
        @Override
        public void onStatusChange(String videoId, DownloadStatus status, VideoDownloadInfo info) {
            // Only these two statuses change which downloads count as finished; progress and all
            // other statuses are ignored here.
            if (status == DownloadStatus.Finished || status == DownloadStatus.Canceled) {
                reload();
            }
        }

        @Override
        public void onProgressChange(String videoId, VideoDownloadInfo info) {
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new VideoDownloadedAdapter(downloadedVideos, this);
        recyclerView.setAdapter(adapter);
        VideoDownloadManager.getInstance().addStatusListener(statusListener);
        reload();
        return recyclerView;
    }

    /**
     * Reads the finished downloads whose files are still there, with their play records.
     */
    public void reload() {
        // The ids are collected first so the play records of all finished downloads are read in
        // one query.
        List<VideoDownloadInfo> finished = VideoDBManager.getInstance().getFinishedDownloadsChecked();
        ArrayList<String> ids = new ArrayList<>();
        for (VideoDownloadInfo info : finished) {
            ids.add(info.getVideoId());
        }
        // When this map is null, or has no entry for an id, that video is listed without a play
        // record.
        Map<String, VideoPlayInfoBean> playInfos = VideoDBManager.getInstance().queryPlayInfos(ids);
        downloadedVideos.clear();
        for (VideoDownloadInfo info : finished) {
            downloadedVideos.add(new DownloadedVideoInfo(info, playInfos == null ? null : playInfos.get(info.getVideoId())));
        }
        // reload is public and can run before onCreateView sets the adapter; the list is still
        // filled and the adapter is later built over it.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public List<DownloadedVideoInfo> getDownloadedVideos() {
        return downloadedVideos;
    }

    @Override
    public boolean onItemLongClick(Object data, int position, int viewType) {
        final DownloadedVideoInfo video = (DownloadedVideoInfo) data;
        new AlertDialog.Builder(getActivity())
                .setMessage("删除 " + video.getDownloadInfo().getTitle() + "？")
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(video.getDownloadInfo());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
        // Returning true consumes the long press whether or not the user confirms the delete.
        return true;
    }

    /**
     * Deletes downloads with their files, then shows the list again.
     */
    public void delete(VideoDownloadInfo... infos) {
        // Reloads on each progress report, not only at the end, so rows disappear while the task
        // works through the given downloads.
        new DeleteDownloadTask(getActivity()) {
            @Override
            public void onDeleteProgress(int deletedFileCount, int leftFileCount) {
                reload();
            }
        }.execute(infos);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the manager from calling reload for a fragment whose view is gone.
        VideoDownloadManager.getInstance().removeStatusListener(statusListener);
    }
}
