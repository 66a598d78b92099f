/*
 * Passes requests to stop intercepting touch straight to the parent without applying them to this
 * layout.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

/**
 * <p/>
 * <p/>
 * requestDisallowInterceptTouchEvent只交给父控件处理
 */
@Deprecated
public class ParentAwareSwipyRefreshLayout extends SwipyRefreshLayout {

    public ParentAwareSwipyRefreshLayout(Context context) {
        super(context);

    }

    public ParentAwareSwipyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // super is not called, so this layout's own intercept flag is never set; with no parent,
        // for example while detached, the request is dropped.
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

}
