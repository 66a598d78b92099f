package com.tellenix.ui.listener;

/**
 * Click on a tab: a new tab selected, or the selected tab clicked again.
 */
public interface TabClickListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
