/*
 * Creates one fragment per MainTab, in MainTab order, when the presenter is constructed, and pairs
 * each fragment with its tab. getTabs returns that same list on every call.
 */
package com.tellenix.mvp.impl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Pair;

import com.tellenix.enumerate.MainTab;
import com.tellenix.mvp.impl.base.Presenter;

import java.util.ArrayList;

/**
 * Holds the main window's tabs, each with its fragment, made once.
 */
public class MainTabPresenter implements Presenter {

    private final ArrayList<Pair<MainTab, Fragment>> tabs = new ArrayList<>();

    public MainTabPresenter(Context context) {
        // Each fragment is instantiated once per presenter, so a new presenter means new fragment
        // instances.
        for (MainTab tab : MainTab.values()) {
            tabs.add(new Pair<>(tab, Fragment.instantiate(context, tab.getFragmentName())));
        }
    }

    public ArrayList<Pair<MainTab, Fragment>> getTabs() {
        return tabs;
    }
}
