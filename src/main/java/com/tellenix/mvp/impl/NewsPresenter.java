/*
 * Loads the news page's channels, headlines and paged list from the server into one NewsFgtBean
 * whose contents change in place. loadNews fetches page 1 network-first and resets the page
 * counter. loadMore fetches the next page network-only and advances the counter only when that
 * page has items. Both lock the bean while changing its lists. request returns null for an empty
 * or unparseable response, so a failed call leaves the old content untouched.
 */
package com.tellenix.mvp.impl;

import android.text.TextUtils;

import com.tellenix.bean.NewsFgtBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.impl.base.Presenter;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

/**
 * 新闻页 (HostFragment + RecyclerViewController) 的数据：频道、头条与分页的新闻列表。
 * getNews() 始终是同一个对象，加载只改它的内容，所以 RecyclerViewController 绑定一次后
 * 调用 refresh 即可。loadNews / loadMore 是同步的网络请求，须在后台线程调用。
 */
public class NewsPresenter implements Presenter {

    private static final String TAG = "NewsPresenter";

    private final NewsFgtBean news = new NewsFgtBean();

    /**
     * The last page merged into news; it starts at 1 and loadNews sets it back to 1.
     */
    private int page = 1;

    public NewsFgtBean getNews() {
        return news;
    }

    /**
     * 加载第一页 (频道、头条、最新新闻)，取代已有内容；失败时保留已有内容并返回 false
     */
    public boolean loadNews() {
        NewsFgtBean result = request(1, ContentLoader.CachePolicy.NetFirst);
        if (result == null) {
            return false;
        }
        // Reset only after a successful fetch, so a failed refresh leaves paging where it was.
        page = 1;
        synchronized (news) {
            news.setBasepath(result.getBasepath());
            news.getChannels().clear();
            news.getChannels().addAll(result.getChannels());
            news.getHeadline().clear();
            news.getHeadline().addAll(result.getHeadline());
            news.getList().clear();
            news.getList().addAll(result.getList());
        }
        return true;
    }

    /**
     * 加载下一页并追加到列表；没有更多或失败时返回 false
     */
    public boolean loadMore() {
        // For example, with page at 3 this requests page 4. A failure or an empty page leaves page
        // at 3, so the next call asks for page 4 again.
        NewsFgtBean result = request(page + 1, ContentLoader.CachePolicy.NetOnly);
        if (result == null || result.getList().isEmpty()) {
            return false;
        }
        page++;
        synchronized (news) {
            news.getList().addAll(result.getList());
        }
        return true;
    }

    private NewsFgtBean request(int pageNo, ContentLoader.CachePolicy policy) {
        String url = ApiUrls.qinfomationUrl(EverStarApplication.appProduct.getProductType(),
                EverStarApplication.userInfo.getPhoneNum(), pageNo);
        String json = ContentLoader.getInstance().load(policy, url);
        // Both null and empty responses mean failure, and callers treat null as nothing to merge.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return NewsFgtBean.objectFromData(json);
        } catch (Exception e) {
            LogUtils.e(TAG, e);
            return null;
        }
    }
}
