/*
 * Uses a fixed list of RecyclerViews as ViewPager pages. Each view is added to the container when
 * instantiated, removed when destroyed and returned as its own page key, so isViewFromObject
 * compares by identity.
 */
package com.tellenix.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 以RecyclerView为页面的PagerAdapter
 */

public class RecyclerPagerAdapter extends PagerAdapter {

    private List<RecyclerView> pages;

    public RecyclerPagerAdapter(List<RecyclerView> pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return object==view;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so a page has to be removed by destroyItem before it
        // can be instantiated again.
        container.addView(pages.get(position));
        return pages.get(position);
    }
}
