/*
 * Declares the bottom tabs of the main window in declaration order, each with a title string, an
 * icon drawable and the class name of its fragment. MainTabPresenter walks values() in this order
 * and creates each fragment from that name.
 */
package com.tellenix.enumerate;

import com.sytatia.escode.R;

/**
 * The bottom tabs of the main window, in order: title, icon and the fragment shown.
 */
public enum MainTab {
    /**
     * Every tab uses the same icon resource. Each fragment name must be a real Fragment class,
     * because Fragment.instantiate loads the class by that name.
     */
    Topic(R.string.maintab_topic, R.drawable.ic_maintab, "com.tellenix.ui.fragment.TopicHomeFragment"),
    DailyTraining(R.string.maintab_daily_training, R.drawable.ic_maintab, "com.tellenix.ui.fragment.DailyTrainingFragment"),
    Video(R.string.maintab_video, R.drawable.ic_maintab, "com.tellenix.ui.fragment.Video2Fragment"),
    News(R.string.maintab_news, R.drawable.ic_maintab, "com.tellenix.ui.fragment.HostFragment"),
    Mine(R.string.maintab_mine, R.drawable.ic_maintab, "com.tellenix.ui.fragment.MineFragment");

    private final int resName;
    private final int resIcon;
    private final String fragmentName;

    MainTab(int resName, int resIcon, String fragmentName) {
        this.resName = resName;
        this.resIcon = resIcon;
        this.fragmentName = fragmentName;
    }

    public int getResName() {
        return resName;
    }

    public int getResIcon() {
        return resIcon;
    }

    public String getFragmentName() {
        return fragmentName;
    }
}
