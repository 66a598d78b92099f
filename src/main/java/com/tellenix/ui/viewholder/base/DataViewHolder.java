package com.tellenix.ui.viewholder.base;

import android.view.View;

/**
 * Plain data row: no click or selection handling, only setData / bindData.
 */
public abstract class DataViewHolder<T> extends BaseViewHolder<T> {

    public DataViewHolder(View itemView) {
        super(itemView);
    }
}
