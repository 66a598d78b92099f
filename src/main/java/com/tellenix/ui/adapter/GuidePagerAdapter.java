/*
 * Pages through a fixed list of guide views in a ViewPager. A page is added to the container when
 * it is shown and removed when it is destroyed, and each view is its own page key, which
 * isViewFromObject checks by identity. Only the last page gets a click listener.
 */
package com.tellenix.ui.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.mvp.presenter.activity.Main2Activity;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 新手引导的适配器
 */
public class GuidePagerAdapter extends PagerAdapter {
    private List<View> pages;
    private Activity activity;

    public GuidePagerAdapter(List<View> pages, Activity activity) {
        this.pages = pages;
        this.activity = activity;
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
    public Object instantiateItem(final ViewGroup container, int position) {
        View page = pages.get(position);
        // 最后一页点击后进入主页并关闭当前页面
        if (position == getCount() - 1) {
            pages.get(position).findViewById(R.id.iv_start_life).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Main2Activity.start(container.getContext());
                    ((Activity)container.getContext()).finish();
                }
            });
        }
        // The same View object is returned as the key, matching the identity check in
        // isViewFromObject.
        container.addView(page);
        return page;
    }
}
