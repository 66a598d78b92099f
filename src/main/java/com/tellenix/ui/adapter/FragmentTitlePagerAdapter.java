/*
 * Pages through fragments that the caller builds in advance, each Pair holding its tab title in
 * first and the fragment in second. getItem and getPageTitle read the same list by position, and
 * both log what they return through LogUtils.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.Pair;

import com.tellenix.util.LogUtils;

import java.util.ArrayList;

/**
 * 带标题的Fragment分页适配器
 */

public class FragmentTitlePagerAdapter extends CachedFragmentAdapter {

    private ArrayList<Pair<String, Fragment>> tabs;

    public FragmentTitlePagerAdapter(FragmentManager fm,
                               ArrayList<Pair<String, Fragment>> tabs) {
        super(fm);
        this.tabs = tabs;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the pre-built instance instead of creating one, so each position always maps to
        // the same fragment object.
        Fragment fragment= tabs.get(position).second;
        LogUtils.log(getClass(), "position:"+position+" Fragment"+fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String title=tabs.get(position).first;
        LogUtils.log(getClass(), "position:"+position+" title"+title);
        return title;
    }
}
