/*
 * Shows news items in a RecyclerView using the item_news_fgt layout, passing each row its item and
 * the shared basePath. Every position reports TYPE_ITEM, so only NewsFgtBottomViewHolder rows are
 * created, whatever the viewType.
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
 * news底部适配器
 */
public class NewsFgtListAdapter extends BaseRecyclerAdapter {

    public static final int TYPE_TOP = 0;
    public static final int TYPE_ITEM = 1;

    private List<NewsFgtBean.NewsItemBean> items;
    /**
     * Passed unchanged to every row along with its item.
     */
    private String basePath;

    public NewsFgtListAdapter(List<NewsFgtBean.NewsItemBean> items, String basePath) {
        this.items = items;
        this.basePath = basePath;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns TYPE_ITEM, so onCreateViewHolder, which ignores viewType, always
        // builds the same holder type.
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Non-matching holders are skipped silently rather than failing a cast.
        if (holder instanceof NewsFgtBottomViewHolder){
            NewsFgtBottomViewHolder bottomViewFolder = (NewsFgtBottomViewHolder) holder;
            bottomViewFolder.setData(items.get(position), basePath);
            bottomViewFolder.refresh();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = View.inflate(parent.getContext(), R.layout.item_news_fgt, null);
        return new NewsFgtBottomViewHolder(contentView);
    }
}
