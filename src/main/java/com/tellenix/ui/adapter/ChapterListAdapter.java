/*
 * Shows a list of chapter beans in a RecyclerView with one item_map_video_info row per chapter.
 * onCreateViewHolder builds a MapVideoItemViewHolder, and onBindViewHolder gives it the chapter at
 * that position and then calls refresh so the row redraws from that chapter.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.MapTestBean;
import com.tellenix.ui.viewholder.MapVideoItemViewHolder;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 章节列表
 */

public class ChapterListAdapter extends BaseRecyclerAdapter {
    private List<MapTestBean.ClassesBean.ChaptersBean> chapters;

    public ChapterListAdapter(List<MapTestBean.ClassesBean.ChaptersBean> chapters) {
        this.chapters = chapters;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds MapVideoItemViewHolder.
        MapVideoItemViewHolder holder1=(MapVideoItemViewHolder)holder;
        holder1.setChapter(chapters.get(position));
        holder1.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent with attachToRoot false, so the row gets layout params from the
        // RecyclerView but is attached by the RecyclerView itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.item_map_video_info, parent, false);
        return new MapVideoItemViewHolder(view);
    }
}
