package com.tellenix.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

/**
 * Fragment that loads its content only once it is both created and visible to the user. The
 * visibility comes from setUserVisibleHint: a ViewPager sets it, and the main tabs set it by hand
 * on show / hide.
 */
public class LazyFragment extends BaseFragment {

    private boolean viewCreated;
    private boolean loaded;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        viewCreated = true;
        loadIfReady();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        loadIfReady();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both flags reset, so a recreated view loads again when it is next visible.
        viewCreated = false;
        loaded = false;
    }

    private void loadIfReady() {
        if (viewCreated && !loaded && getUserVisibleHint()) {
            // Set before lazyLoad runs, so a visibility change during lazyLoad cannot start a
            // second load.
            loaded = true;
            lazyLoad();
        }
    }

    /**
     * Runs once per created view, the first time the fragment is visible.
     */
    protected void lazyLoad() {
    }
}
