package com.tellenix.ui.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 新闻页顶部的频道按钮条：横向滚动的 RecyclerView，每屏四个按钮
 */
public class ButtonsRecyclerView extends RecyclerView {

    public ButtonsRecyclerView(Context context) {
        super(context);
    }

    public ButtonsRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonsRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
