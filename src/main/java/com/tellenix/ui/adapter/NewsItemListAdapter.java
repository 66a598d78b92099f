/*
 * Shows a flat list of news items in a RecyclerView, each one bound to a NewsFgtBottomViewHolder
 * built from item_news_fgt together with the shared basePath. The items list is held by reference,
 * so its current size decides how many rows there are.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.NewsFgtBean;
import com.tellenix.ui.viewholder.NewsFgtBottomViewHolder;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 新闻列表的适配器
 */

public class NewsItemListAdapter extends BaseRecyclerAdapter {
    private List<NewsFgtBean.NewsItemBean> items;
    private String basePath;
    public NewsItemListAdapter(List<NewsFgtBean.NewsItemBean> items,String basePath) {
        this.items=items;
        this.basePath=basePath;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates NewsFgtBottomViewHolder.
        NewsFgtBottomViewHolder holer=(NewsFgtBottomViewHolder)holder;
        holer.setData(items.get(position), basePath);
        holer.refresh();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = View.inflate(parent.getContext(), R.layout.item_news_fgt, null);
        return new NewsFgtBottomViewHolder(contentView);
    }
}
