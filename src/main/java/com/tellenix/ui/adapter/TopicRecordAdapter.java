/*
 * Shows DoTopicInfo records in a RecyclerView with a single row type: each row is made by
 * TopicRecordViewHolder.create and filled by handing the record at its position to the holder's
 * setData. The create and bind steps are public methods, so callers can build or fill holders
 * without going through the RecyclerView callbacks.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.ui.viewholder.TopicRecordViewHolder;
import com.tellenix.util.ListUtils;

import java.util.List;

public class TopicRecordAdapter extends BaseRecyclerAdapter {
    private final List<DoTopicInfo> topics;

    public TopicRecordAdapter(List<DoTopicInfo> topics) {
        this.topics = topics;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is passed along but not used, since every row gets the same holder.
        return createRecordHolder(parent, viewType);
    }

    public TopicRecordViewHolder createRecordHolder(ViewGroup parent, int viewType) {
        return TopicRecordViewHolder.create(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns the TopicRecordViewHolder from
        // createRecordHolder.
        this.bindRecordHolder((TopicRecordViewHolder) holder, position);
    }

    public void bindRecordHolder(TopicRecordViewHolder holder, int position) {
        holder.setData(topics.get(position));
    }

    @Override
    public int getItemCount() {
        return ListUtils.getSize(topics);
    }
}
