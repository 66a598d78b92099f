/*
 * Lists unfinished downloads in a RecyclerView built in code, merging those saved in the database
 * with those held by the download manager. Any data event from the manager triggers a full reload.
 * The reload rebuilds the merged list and notifies the adapter only when the contents differ. A
 * tap turns the row's status into a pause, resume or retry action and sends it to
 * VideoDownloadService. The data callback is added in onCreateView; it is removed, and the
 * adapter's holders are released, in onDestroyView.
 */
package com.tellenix.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.adapter.VideoDownloadingAdapter;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DownloadActions;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadCallback;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The downloads in progress. A tap pauses a running download, resumes a paused one and retries
 * a failed one.
 */
public class VideoDownloadingFragment extends BaseFragment implements ItemClickListener2 {
    private RecyclerView recyclerView;
    private VideoDownloadingAdapter adapter;
    private final List<VideoDownloadInfo> downloadingInfos = new ArrayList<>();

    public static VideoDownloadingFragment newInstance() {
        return new VideoDownloadingFragment();
    }

    /**
     * Each event ignores its arguments and rebuilds from both sources, so offsets and partial
     * lists are never tracked.
     */
    private final DownloadCallback dataCallback = new DownloadCallback() {
        @Override
        public void onLoaded(List<VideoDownloadInfo> list) {
            reload();
        }

        @Override
        public void onChanged(int offset, List<VideoDownloadInfo> list) {
            reload();
        }

        @Override
        public void onCleared() {
            reload();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        adapter = new VideoDownloadingAdapter(downloadingInfos, this);
        recyclerView.setAdapter(adapter);
        VideoDownloadManager.getInstance().addDataCallback(dataCallback);
        reload();
        return recyclerView;
    }

    /**
     * Downloads of the download manager, and those saved by an earlier run.
     */
    public void reload() {
        // Keyed by video id, so a download known to both sources appears once. Database entries go
        // in first and the manager's entries replace them, while LinkedHashMap keeps each key's
        // first position. For example, database a, b and manager b, c give the order a, b, c, with
        // b holding the manager's info.
        Map<String, VideoDownloadInfo> infos = new LinkedHashMap<>();
        for (VideoDownloadInfo info : VideoDBManager.getInstance().getUnfinishedDownloadsChecked()) {
            infos.put(info.getVideoId(), info);
        }
        for (VideoDownloadInfo info : VideoDownloadManager.getInstance().getUnfinishedDownloads()) {
            infos.put(info.getVideoId(), info);
        }
        List<VideoDownloadInfo> list = new ArrayList<>(infos.values());
        // Compares element by element using the elements' equals; an unchanged list skips clearing
        // and notifying.
        if (!list.equals(downloadingInfos)) {
            // Refilled in place because the adapter holds this same list.
            downloadingInfos.clear();
            downloadingInfos.addAll(list);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    public List<VideoDownloadInfo> getDownloadingInfos() {
        return downloadingInfos;
    }

    @Override
    public void onItemClick(Object data, int position, int viewType) {
        VideoDownloadInfo info = (VideoDownloadInfo) data;
        DownloadActions.DownloadAction action;
        switch (info.getDownloadStatus()) {
            case Downloading:
            case Waiting:
                action = DownloadActions.DownloadAction.Pause;
                break;
            case Paused:
                action = DownloadActions.DownloadAction.Resume;
                break;
            case Error:
                action = DownloadActions.DownloadAction.ErrorRetry;
                break;
            // Any other status, such as a finished download, has no action, so the tap does
            // nothing.
            default:
                return;
        }
        // The info is turned into an OriginalVideoBean for the service; the row itself is not
        // changed here.
        VideoDownloadService.sendVideoAction(getContext(), OriginalVideoBean.create(info), action);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        VideoDownloadManager.getInstance().removeDataCallback(dataCallback);
        if (adapter != null) {
            adapter.unregisterHolders();
        }
    }
}
