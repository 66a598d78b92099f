/*
 * Backs the main window's ViewPager with fragments that the caller builds in advance, each paired
 * with a MainTab. The MainTab supplies a string resource for the page title and an icon resource.
 * createTabView builds a detached title-and-icon view from the tab layout for a given position.
 */
package com.tellenix.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellenix.enumerate.MainTab;
import com.sytatia.escode.R;

import java.util.ArrayList;

/**
 * 主窗口使用到的PagerAdapter
 */

public class MainTabPagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Pair<MainTab, Fragment>> tabs;
    private Context context;

    public MainTabPagerAdapter(FragmentManager fm,
                               ArrayList<Pair<MainTab, Fragment>> tabs,
                               Context context) {
        super(fm);
        this.tabs = tabs;
        this.context=context;
    }


    @Override
    public Fragment getItem(int position) {
        return tabs.get(position).second;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        MainTab tab=tabs.get(position).first;
        // getResName is used as a string resource id here, so it must return a valid R.string
        // value.
        return context.getString(tab.getResName());
    }

    /**
     * Builds a new view on every call and does not cache it; calling it twice for one position
     * gives two separate views.
     */
    public View createTabView(int position){
        MainTab tab=tabs.get(position).first;

        // Inflated with no parent, so the view is detached until the caller adds it somewhere.
        View view= LayoutInflater.from(context).inflate(R.layout.tab,null);


        TextView tvTitle= (TextView) view.findViewById(R.id.tv_title);
        tvTitle.setText(tab.getResName());

        ImageView ivIcon= (ImageView) view.findViewById(R.id.iv_icon);
        ivIcon.setImageResource(tab.getResIcon());

        return view;
    }
}
