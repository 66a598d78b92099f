/*
 * Fills a ViewPager's header pages from one MapTopViewPagerBean. Page 0 shows class progress and
 * test counts, and every other page shows the class name and description. setData must be called
 * before pages are instantiated. getItemPosition always returns POSITION_NONE, so each
 * notifyDataSetChanged rebuilds every page from the current data.
 */
package com.tellenix.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellenix.bean.MapTopViewPagerBean;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 顶部ViewPager的适配器
 */
public class TopPagerAdapter extends PagerAdapter {
    /**
     * The initial empty list is replaced by the constructor argument.
     */
    private List<View> pages = new ArrayList<View>();
    private MapTopViewPagerBean data;

    public TopPagerAdapter(List<View> pages) {
        this.pages = pages;
    }

    /**
     * Only stores the bean; pages pick it up when they are next instantiated, for example after
     * notifyDataSetChanged.
     */
    public void setData(MapTopViewPagerBean data) {
        this.data = data;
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
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        //强行刷新每一项
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View pageView = pages.get(position);
        // Page 0 needs tv_class_info and tv_topic_info, and other pages need tv_title and
        // tv_describe, or findViewById returns null and setText throws.
        if (position == 0) {
            TextView title = (TextView) pageView.findViewById(R.id.tv_class_info);
            TextView describe = (TextView) pageView.findViewById(R.id.tv_topic_info);
            // For example, a progress of 40 appears as "40%" in the title, and 3 of 10 chapters
            // heard appears as "3/10" in the description.
            title.setText(data.getClassName() + ":已完成" + data.getVideoClassProgress() +
                    "% 超过" + data.getVideoProgressRand() + "的学员");
            describe.setText("已听章节 " + data.getVideoOverCount() + "/" + data.getVideoCount() +
                    "\t已完成测试" + data.getTestOverCount() + "/" + data.getTestCount());
        } else {
            TextView title = (TextView) pageView.findViewById(R.id.tv_title);
            TextView describe = (TextView) pageView.findViewById(R.id.tv_describe);
            title.setText(data.getClassName());
            describe.setText(data.getClassDesc());
        }
        container.addView(pageView);
        return pageView;
    }
}
