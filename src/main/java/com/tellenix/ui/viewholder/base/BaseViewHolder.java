package com.tellenix.ui.viewholder.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.tellenix.ui.listener.ItemLongClickListener;

/**
 * Row holder that keeps its data item: setData stores it in data, then bindData draws it.
 */
public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected T data;

    protected ItemLongClickListener longClickListener;

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public void setData(T data) {
        this.data = data;
        bindData(data);
    }

    protected abstract void bindData(T data);

    public void setLongClickListener(ItemLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }
}
