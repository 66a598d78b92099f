/*
 * Shows a news page in a RecyclerView with one extra row at the top. Position 0 is a
 * NewsFgtTopLayout filled from the whole NewsFgtBean, and positions from 1 on are
 * NewsFgtBottomViewHolder rows for the list entries. Bound rows use an index one lower than their
 * position to account for the top row.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.NewsFgtBean;
import com.tellenix.ui.viewholder.NewsFgtBottomViewHolder;
import com.tellenix.ui.widget.NewsFgtTopLayout;
import com.sytatia.escode.R;

/**
 * 新闻页Adapter，第一项为顶部布局
 */
public class RecyclerAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_BOTTOM = 1;
    private View topView;
    private NewsFgtBean data;

    /**
     * Inner class that keeps the item view cast to NewsFgtTopLayout so binding can call setData on
     * it directly.
     */
    public class NewsTopViewHolder extends RecyclerView.ViewHolder {

        private NewsFgtTopLayout topLayout;

        public NewsTopViewHolder(View itemView) {
            super(itemView);
            this.topLayout = (NewsFgtTopLayout) itemView;
        }
    }

    public RecyclerAdapter(NewsFgtBean data) {
        this.data = data;
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the top row; for example, 3 news entries give 4 rows. Assumes data and
        // its list are non-null.
        return data.getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_TOP : TYPE_BOTTOM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof NewsTopViewHolder) {
            NewsTopViewHolder topViewHolder = (NewsTopViewHolder) holder;
            topViewHolder.topLayout.setData(data, data.getBasepath());
        } else {
            NewsFgtBottomViewHolder bottomViewHolder = (NewsFgtBottomViewHolder) holder;
            // Offsets by the top row; for example, position 2 binds list entry 1.
            bottomViewHolder.setData(data.getList().get(position - 1), data.getBasepath());
            bottomViewHolder.refresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_TOP) {
            // The top row is created in code rather than inflated, so it has no layout resource.
            NewsFgtTopLayout topLayout = new NewsFgtTopLayout(parent.getContext());
            holder = new NewsTopViewHolder(topLayout);
        } else {
            View contentView = View.inflate(parent.getContext(), R.layout.item_news_fgt, null);
            holder = new NewsFgtBottomViewHolder(contentView);
        }
        return holder;
    }
}
