/*
 * Lists downloaded videos in a SelectableAdapter. Each row inflates item_video_downloaded into a
 * VideoDownloadedViewHolder that gets the long-click listener, and binding hands it the
 * DownloadedVideoInfo at that position. Every row reports itself selectable.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.ui.listener.ItemLongClickListener;
import com.tellenix.ui.viewholder.VideoDownloadedViewHolder;
import com.tellenix.ui.viewholder.base.BaseViewHolder;
import com.tellenix.video.model.DownloadedVideoInfo;
import com.sytatia.escode.R;

import java.util.List;

public class VideoDownloadedAdapter extends SelectableAdapter {
    private final ItemLongClickListener listener;
    private List<DownloadedVideoInfo> downloadedVideos;

    public VideoDownloadedAdapter(List<DownloadedVideoInfo> downloadedVideos, ItemLongClickListener listener) {
        this.downloadedVideos = downloadedVideos;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // The list must not be null. It is held by reference, so the caller's changes show up once
        // the RecyclerView is told to refresh.
        return downloadedVideos.size();
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createDownloadedHolder(parent, viewType);
    }

    public VideoDownloadedViewHolder createDownloadedHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attach set to false keeps the root's layout params from the
        // parent without adding the view; RecyclerView attaches it itself.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloaded, parent, false);
        VideoDownloadedViewHolder viewHolder = new VideoDownloadedViewHolder(itemView);
        viewHolder.setLongClickListener(listener);
        return viewHolder;
    }

    @Override
    public void bindItemView(BaseViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns VideoDownloadedViewHolder.
        this.bindViewHolder((VideoDownloadedViewHolder) holder, position);
    }

    public void bindViewHolder(VideoDownloadedViewHolder holder, int position) {
        holder.setData(downloadedVideos.get(position));
    }

    @Override
    public boolean isSelectable(int position) {
        // Every position can be selected.
        return true;
    }
}
