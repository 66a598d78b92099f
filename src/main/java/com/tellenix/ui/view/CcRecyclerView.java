package com.tellenix.ui.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView of the course (video) home list.
 */
public class CcRecyclerView extends RecyclerView {

    public CcRecyclerView(Context context) {
        super(context);
    }

    public CcRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
