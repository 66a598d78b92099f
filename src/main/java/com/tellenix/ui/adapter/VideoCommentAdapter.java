/*
 * Lists Comment objects in a RecyclerView. Each row inflates item_video_comment into a
 * VideoCommentViewHolder that also receives the CommunitySDK given to the constructor, and binding
 * hands the comment at that position to the holder.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.Comment;
import com.tellenix.ui.viewholder.VideoCommentViewHolder;
import com.sytatia.escode.R;

import java.util.List;

public class VideoCommentAdapter extends BaseRecyclerAdapter {
    private List<Comment> comments;
    private CommunitySDK communitySDK;


    public VideoCommentAdapter(List<Comment> comments, CommunitySDK communitySDK) {
        this.comments = comments;
        this.communitySDK = communitySDK;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; an empty list gives zero either way.
        return comments == null || comments.size() == 0 ? 0 : comments.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((VideoCommentViewHolder) holder).setData(comments.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null root means the layout_* attributes on the item layout's root are
        // not applied, since there is no parent to build layout params from.
        return new VideoCommentViewHolder(View.inflate(parent.getContext(), R.layout.item_video_comment, null), communitySDK);
    }
}
