package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.util.Pair;

import java.util.List;

/**
 * Tabs of the playback screen, each a title and its fragment.
 */
public class VideoPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept by reference. Positions follow the list order.
     */
    private final List<Pair<String, Fragment>> tabs;

    public VideoPagerAdapter(FragmentManager fm, List<Pair<String, Fragment>> tabs) {
        super(fm);
        // tabs must not be null, since every method reads it.
        this.tabs = tabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Unlike getFragment, an out-of-range position throws here.
        return tabs.get(position).second;
    }

    /**
     * The fragment of a tab, or null for a position out of range.
     */
    public Fragment getFragment(int position) {
        return position < 0 || position >= tabs.size() ? null : tabs.get(position).second;
    }

    /**
     * One id per fragment: a reload's new tabs replace the old ones instead of the pager
     * re-attaching those by position.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(tabs.get(position).second);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).first;
    }
}
