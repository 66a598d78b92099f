package com.tellenix.ui.listener;

/**
 * A screen with tabs that others can switch.
 */
public interface TabSwitcher {
    void selectTab(int tabPosition, boolean force);
}
