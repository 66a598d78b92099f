/*
 * A RecyclerView adapter that reports zero items, so RecyclerView never creates or binds a holder.
 * That is why binding does nothing and onCreateViewHolder can return null.
 */
package com.tellenix.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * 不显示任何项的空适配器
 */

public class EmptyRecyclerAdapter extends BaseRecyclerAdapter {
    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }
}
