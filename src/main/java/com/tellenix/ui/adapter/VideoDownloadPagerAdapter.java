/*
 * Provides two fixed tabs, downloaded videos first and downloading videos second. Each tab pairs a
 * string resource id for its title with its fragment; getItem returns the fragment from that pair,
 * and getPageTitle turns the id into text through the activity.
 */
package com.tellenix.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;

import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.fragment.VideoDownloadedFragment;
import com.tellenix.ui.fragment.VideoDownloadingFragment;
import com.sytatia.escode.R;

import java.util.Arrays;
import java.util.List;

public class VideoDownloadPagerAdapter extends FragmentPagerAdapter {
    /**
     * Both fragments are created once during field setup, before the constructor body runs, so
     * getItem returns the same instances every time; list order sets tab 0 and tab 1.
     */
    List<Pair<Integer, Fragment>> tabs = Arrays.asList(
            new Pair<>(R.string.downlowned, VideoDownloadedFragment.newInstance()),
            new Pair<>(R.string.downloading, VideoDownloadingFragment.newInstance())
    );

    /**
     * Used only to turn the title resource ids into text.
     */
    private VideoDownloadActivity activity;

    public VideoDownloadPagerAdapter(VideoDownloadActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).second;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return activity.getString(tabs.get(position).first);
    }


}
