package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.View;

/**
 * Holder built from a Context, not from a list: it inflates its own layout (getLayoutId) and is
 * used for expandable-list rows and for rows put into containers by hand. The caller sets the
 * data, then calls bindView() / refresh().
 */
public abstract class BaseItemViewHolder<T> {

    protected Context context;

    private final View itemView;

    public BaseItemViewHolder(Context context) {
        this.context = context;
        this.itemView = View.inflate(context, getLayoutId(), null);
    }

    @LayoutRes
    public abstract int getLayoutId();

    public abstract void refresh();

    public void bindView() {
        refresh();
    }

    public View getItemView() {
        return itemView;
    }

    /** The view to hand to the list (convertView). */
    public View getContentView() {
        return itemView;
    }
}
