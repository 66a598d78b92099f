/*
 * Shows one category's items as a vertical, paged list that can be pulled at both ends. The
 * refresh, checkLatest and loadMore methods each build a channel URL from the product type,
 * categoryId, the user's phone number and a page number, and ask ContentLoader for it. Their
 * callbacks change the shared newsItems list in place, and each method returns that same list.
 * refresh replaces the list with the current page. checkLatest replaces it with page 1 unless the
 * first item is unchanged. loadMore appends the next page.
 */
package com.tellenix.mvp.presenter.news;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.NewsListFgtBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.adapter.BaseRecyclerAdapter;
import com.tellenix.ui.adapter.NewsItemListAdapter;
import com.tellenix.ui.fragment.base.RefreshRecyclerFragment;
import com.tellenix.ui.view.DividerItemDecoration;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends RefreshRecyclerFragment {

    private String categoryId;
    /**
     * Page counter shared by all three loaders: loadMore increments it before its request,
     * checkLatest resets it to 1 when new data arrives, and a failed loadMore decrements it.
     */
    private int page = 1;
    private List<NewsFgtBean.NewsItemBean> newsItems = new ArrayList<>();
    private NewsListFgtBean newsList;
    private String baseUrl = "http://www.news-site.example";

    /**
     * The category travels in the arguments under key "id", and createView reads it back from
     * there.
     */
    public static NewsListFragment newInstance(@NonNull String categoryId) {
        Bundle args = new Bundle();
        NewsListFragment fragment = new NewsListFragment();
        args.putString("id", categoryId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Read here, before the view is built, from the arguments set in newInstance; every
        // request URL depends on it.
        categoryId = getArguments().getString("id");
        View view = super.createView(inflater, container, savedInstanceState);
        // BOTH enables the swipe gesture at the top edge and at the bottom edge of the list.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        DividerItemDecoration decoration = new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, 2, recyclerView.getResources().getColor(R.color.gray_line_color));
        recyclerView.addItemDecoration(decoration);
        return view;
    }

    @Override
    public Object refresh() {
        // Uses the current page rather than 1. For example, after two successful loadMore calls
        // page is 3, so refresh replaces the whole list with page 3 alone.
        String url = ApiUrls.channelUrl(EverStarApplication.appProduct.getProductType(), categoryId,
                EverStarApplication.userInfo.getPhoneNum(), page);
        ContentLoader.getInstance().load(ContentLoader.CachePolicy.NetFirst, url, new ContentLoader.Callback() {
            @Override
            public void onSuccess(String string) {
                newsList = NewsListFgtBean.objectFromData(string);
                // An unparseable response gives null and leaves the list as it was.
                if (newsList != null) {
                    newsItems.clear();
                    newsItems.addAll(newsList.getList());
                }
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
        return newsItems;
    }

    @Override
    public Object checkLatest() {
        String url = ApiUrls.channelUrl(EverStarApplication.appProduct.getProductType(), categoryId,
                EverStarApplication.userInfo.getPhoneNum(), 1);
        ContentLoader.getInstance().reload(ContentLoader.CachePolicy.NetFirst, url, new ContentLoader.Callback() {
            @Override
            public void onSuccess(String string) {
                newsList = NewsListFgtBean.objectFromData(string);
                if (newsList != null) {
                    // Compares the first item ids. If both lists are non-empty and the ids match,
                    // only a toast is shown and the list and page stay as they are. Any other
                    // result resets page to 1 and replaces the list, so an empty response clears
                    // it.
                    if (!newsItems.isEmpty() && !newsList.getList().isEmpty()
                            && newsItems.get(0).getId() == newsList.getList().get(0).getId()) {
                        ToastUtils.show(EverStarApplication.appContext.getString(R.string.isLastestData));
                    } else {
                        page = 1;
                        newsItems.clear();
                        newsItems.addAll(newsList.getList());
                    }
                }
            }

            @Override
            public void onFailure(int errorCode) {

            }
        });
        return newsItems;
    }

    @Override
    public Object loadMore() {
        // ++page puts the next page in the URL before the request. For example, page 1 becomes 2,
        // and onFailure turns it back into 1.
        String url = ApiUrls.channelUrl(EverStarApplication.appProduct.getProductType(), categoryId,
                EverStarApplication.userInfo.getPhoneNum(), ++page);
        ContentLoader.getInstance().reload(ContentLoader.CachePolicy.NetFirst, url, new ContentLoader.Callback() {
            @Override
            public void onSuccess(String string) {
                NewsListFgtBean tmpList = NewsListFgtBean.objectFromData(string);
                // A null result, a null list and an empty list all count as the end of the data;
                // page stays incremented in this branch.
                if (tmpList == null || tmpList.getList() == null || tmpList.getList().isEmpty()) {
                    ToastUtils.show(EverStarApplication.appContext.getString(R.string.noMoreItem));
                } else {
                    newsItems.addAll(tmpList.getList());
                }
            }

            @Override
            public void onFailure(int errorCode) {
                // The page was not loaded, so the next pull asks for it again.
                page--;
            }
        });
        return newsItems;
    }

    @Override
    public BaseRecyclerAdapter createAdapter() {
        // The adapter receives the same newsItems instance, which is why the loaders use clear and
        // addAll instead of assigning a new list.
        return new NewsItemListAdapter(newsItems, baseUrl);
    }
}
