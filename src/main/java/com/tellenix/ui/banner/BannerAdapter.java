/*
 * Each page builds a fresh BannerViewHolder, binds one ad item together with the ads' base path
 * and adds its ImageView to the pager. destroyItem removes that view again, so pages are never
 * reused. The ad list is read from the AdsBean on every call rather than kept in a field.
 */
package com.tellenix.ui.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tellenix.bean.AdsBean;
import com.tellenix.bean.BannerItemBean;

import java.util.List;

/**
 * 轮播的页面：多于一张时页数近乎无限，第 position 页显示第 position % 张，
 * 每页的 ImageView 以该序号为 tag (Banner.onPageSelected 据此找到它)
 */
public class BannerAdapter extends PagerAdapter {

    private final Banner banner;
    private final AdsBean adsBean;

    public BannerAdapter(Banner banner, AdsBean adsBean) {
        this.banner = banner;
        this.adsBean = adsBean;
    }

    private List<BannerItemBean> items() {
        return adsBean.getList();
    }

    @Override
    public int getCount() {
        // With two or more ads the count is Integer.MAX_VALUE so the user can keep swiping; with
        // one ad there is exactly one page, and with none there are no pages.
        return items().size() > 1 ? Integer.MAX_VALUE : items().size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the large page index onto the ad list: with 3 ads, page 7 shows ad 7 % 3 = 1.
        int index = position % items().size();
        BannerViewHolder holder = new BannerViewHolder(banner.getContext());
        holder.bind(items().get(index), adsBean.getBasepath());
        holder.refresh();
        View view = holder.getImageView();
        view.setTag(index);
        container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The view itself is the page key, which is why isViewFromObject compares by identity and
        // destroyItem casts the key back to a View.
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
