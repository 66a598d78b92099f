/*
 * Lists downloads in progress. Each row inflates item_video_downloading into a
 * VideoDownloadingViewHolder with the click listener attached, and binding hands it the
 * VideoDownloadInfo at its position. Each holder built is added as a progress listener on the
 * VideoDownloadManager singleton and kept in holders, so the owner must call unregisterHolders
 * when the list is no longer shown. Every row reports itself selectable.
 */
package com.tellenix.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.ui.listener.ItemClickListener2;
import com.tellenix.ui.viewholder.VideoDownloadingViewHolder;
import com.tellenix.ui.viewholder.base.BaseViewHolder;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class VideoDownloadingAdapter extends SelectableAdapter {
    private final ItemClickListener2 listener;
    private List<VideoDownloadInfo> downloadingInfos;
    /**
     * Every created holder is kept here so unregisterHolders can remove its VideoDownloadManager
     * registration.
     */
    private final List<DownloadStatusListener> holders;

    public VideoDownloadingAdapter(List<VideoDownloadInfo> downloadingInfos, ItemClickListener2 listener) {
        this.downloadingInfos = downloadingInfos;
        // The starting size is only a capacity hint equal to the item count at construction; the
        // list grows as more holders are built. A null list throws here.
        holders = new ArrayList<>(this.downloadingInfos.size());
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return downloadingInfos.size();
    }

    @Override
    public BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        return createDownloadingHolder(parent, viewType);
    }

    public VideoDownloadingViewHolder createDownloadingHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_downloading, parent, false);
        VideoDownloadingViewHolder viewHolder = new VideoDownloadingViewHolder(itemView);
        viewHolder.setClickListener(listener);
        // RecyclerView builds holders for visible rows and its pool, not one per item, so this
        // list follows how many holders exist rather than the data size.
        holders.add(viewHolder);
        VideoDownloadManager.getInstance().addProgressListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void bindItemView(BaseViewHolder holder, int position) {
        // The cast holds because createItemViewHolder only returns VideoDownloadingViewHolder.
        this.bindViewHolder((VideoDownloadingViewHolder) holder, position);
    }

    /**
     * Removes each holder's registration; the holders stay in the list afterwards.
     */
    public void unregisterHolders() {
        for (DownloadStatusListener holder : holders) {
            VideoDownloadManager.getInstance().removeProgressListener(holder);
        }
    }

    public void bindViewHolder(VideoDownloadingViewHolder holder, int position) {
        holder.setData(downloadingInfos.get(position));
    }

    @Override
    public boolean isSelectable(int position) {
        // Every position can be selected.
        return true;
    }

}
