package com.tellenix.ui.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of one row: the subclass keeps its data from its own setter and draws it in refresh()
 * (or its older names update() / updateView()). init() draws a holder built outside a list.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    protected Context context;

    public BaseViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public void init() {
        refresh();
    }

    public void refresh() {
        update();
    }

    public void update() {
        updateView();
    }

    public void updateView() {
    }
}
