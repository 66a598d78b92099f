package com.tellenix.ui.viewholder;

import android.view.View;

/**
 * Row holder of one course card in the video lists.
 */
public abstract class BaseVideoViewHolder extends RecyclerBaseViewHolder {

    public BaseVideoViewHolder(View itemView) {
        super(itemView);
    }
}
