package com.tellenix.ui.viewholder;

import android.view.View;

/**
 * Row holder whose row is made of the views of other (item) holders, put into containers.
 */
public abstract class ContainerViewHolder extends RecyclerBaseViewHolder {

    public ContainerViewHolder(View itemView) {
        super(itemView);
    }
}
