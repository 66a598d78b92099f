/*
 * Behaves as a ViewPager that never takes touch events away from its children; it pages only on
 * touches that reach its own onTouchEvent.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不拦截触摸事件的ViewPager
 */

public class NoInterceptViewPager extends ViewPager {
    public NoInterceptViewPager(Context context) {
        super(context);
    }

    public NoInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always false, so a child that handles a drag keeps it.
        return false;
    }

}
