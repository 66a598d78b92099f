package com.tellenix.ui.viewholder;

import android.view.View;

/**
 * Row holder of the mixed-type lists: the adapter sets the data, then calls bindView().
 */
public abstract class RecyclerBaseViewHolder extends BaseViewHolder {

    public RecyclerBaseViewHolder(View itemView) {
        super(itemView);
    }

    public void bindView() {
        refresh();
    }
}
