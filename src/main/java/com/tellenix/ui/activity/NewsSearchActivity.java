/*
 * Searches news within one channel by keyword and lists the results, with pull-up paging. A search
 * from the button or Enter key stores the keyword, resets to page 1 and replaces the list, while a
 * bottom pull fetches the next page for the same keyword and appends it. A ChangingFaces view
 * switches between loading, empty, error and result states, and its reload action repeats the
 * first-page search. keyword, pageIndex and newsList are shared between the first-page request and
 * the paging callback.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.oblelio.views.ChangingFaces;
import com.oblelio.views.FaceStatus;
import com.oblelio.views.listener.OnErrorReloadListener;
import com.tellenix.bean.NewsFgtBean;
import com.tellenix.bean.NewsSearchBean;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.api.ApiServices;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.adapter.NewsItemListAdapter;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.StatusBarUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.util.tools.DensityUtils;
import com.tellenix.video.util.NetworkUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends BaseActivity implements OnErrorReloadListener {
    /**
     * The page last requested for the current keyword; requestNews resets it to 1 and each bottom
     * pull pre-increments it, so pulls after a search ask for pages 2, 3 and so on.
     */
    private int pageIndex=1;
    /**
     * The channel the search is limited to, taken from the launch intent's "channelId" extra and
     * sent with every request.
     */
    String channelId;
    private RecyclerView recyclerView;
    @Bind(R.id.container)
    FrameLayout container;
    private SwipyRefreshLayout swipeRefresh;
    /**
     * The one list the activity owns; the adapter set in requestNews holds it, so appending here
     * and notifying the adapter shows new pages.
     */
    private List<NewsFgtBean.NewsItemBean> newsList=new ArrayList<>();
    @Bind(R.id.et_search)
    EditText etSearch;
    @Bind(R.id.tv_search)
    TextView tvSearch;
    /**
     * The keyword of the latest search attempt; it changes even when the text is empty, which also
     * makes any pending page response count as stale.
     */
    private String keyword;
    @Bind(R.id.iv_back)
    ImageView ivBack;
    @Bind(R.id.changingfaces_news)
    ChangingFaces mChangesFaces;

    /**
     * The channel id travels under the "channelId" key that onCreate reads.
     */
    public static void start(@NonNull Context context,String channelId) {
        Intent intent = new Intent(context, NewsSearchActivity.class);
        intent.putExtra("channelId",channelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setColor(this,Color.BLACK);
        setContentView(R.layout.activity_news_search);
        ButterKnife.bind(this);
        Intent intent=getIntent();
        channelId=intent.getStringExtra("channelId");
        LogUtils.log("TAG",channelId);

        mChangesFaces.setOnErrorReloadListener(this);
        // The custom view shows until the first search; swipe_refresh and the list live inside the
        // success view's layout.
        mChangesFaces.setViewStatus(FaceStatus.CustomView1);

        swipeRefresh = (SwipyRefreshLayout) mChangesFaces
                .getView(FaceStatus.SuccessView).findViewById(R.id.swipe_refresh);
        swipeRefresh.setDistanceToTriggerSync(100);
        swipeRefresh.setColorSchemeColors(
                container.getResources().getColor(com.oblelio.ccvideo.R.color.colorPrimary),
                container.getResources().getColor(com.oblelio.ccvideo.R.color.yellow),
                container.getResources().getColor(R.color.purple),
                container.getResources().getColor(R.color.wechatGreen));

        swipeRefresh.setOnRefreshListener(new SwipyRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(SwipyRefreshLayoutDirection direction) {
                if (direction== SwipyRefreshLayoutDirection.BOTTOM){
                    // The keyword is captured when the page is requested, so the callback can tell
                    // whether a newer search has started since.
                    final String searched = keyword;
                    // ++pageIndex moves to the next page before the call: after a first search on
                    // page 1, the first pull asks for page 2.
                    ApiServices.mainService().searchNews(EverStarApplication.appProduct.getProductType(),keyword
                            , UserInfo.getInstance().getPhoneNum(),channelId,++pageIndex).enqueue(new Callback<NewsSearchBean>() {
                        @Override
                        public void onResponse(Call<NewsSearchBean> call, Response<NewsSearchBean> response) {
                            // a page of an earlier keyword's search is dropped
                            if (!TextUtils.equals(searched, keyword)) {
                                return;
                            }
                            NewsSearchBean newsSearchBean=response.body();
                            // A null body or empty list means no more results; the current list
                            // stays as it is and only a toast is shown.
                            if (newsSearchBean==null || ListUtils.isEmpty(newsSearchBean.getList())){
                                ToastUtils.show(NewsSearchActivity.this.getString(R.string.noMoreItem));
                                return;
                            }
                                newsList.addAll(newsSearchBean.getList());
                                recyclerView.getAdapter().notifyDataSetChanged();
                            mChangesFaces.setViewStatus(FaceStatus.SuccessView);
                        }

                        @Override
                        public void onFailure(Call<NewsSearchBean> call, Throwable t) {
                            showErrorState();
                        }
                    });
                }
                // The spinner is stopped as soon as the request is queued, not when it returns; a
                // top pull does nothing else.
                swipeRefresh.setRefreshing(false);
            }
        });

        recyclerView = (RecyclerView) swipeRefresh.findViewById(R.id.rv_news_search);
        recyclerView.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter consumes the key event so that it does not reach the edit text; only its
                // up event searches, so one press sends one request.
                if (keyCode== KeyEvent.KEYCODE_ENTER){
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        performSearch();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Reads the typed text and hides the keyboard, then starts a first-page search only for
     * non-empty text; empty input shows a toast instead.
     */
    private void performSearch() {
        keyword=etSearch.getText().toString();
        DensityUtils.hideSoftInput(this);
        if (!TextUtils.isEmpty(keyword)){
            mChangesFaces.setViewStatus(FaceStatus.LoadingView);
            requestNews();
        }else {
            ToastUtils.show("请输入关键字",Toast.LENGTH_SHORT);
        }
    }

    /**
     * Picks the network-error face when there is no connection and the generic error face
     * otherwise; reload from either goes through onErrorReload.
     */
    private void showErrorState(){
        if (!NetworkUtils.isConnected(this)) {
            mChangesFaces.setViewStatus(FaceStatus.NetErrorView);
        } else {
            mChangesFaces.setViewStatus(FaceStatus.ErrorView);
        }
    }

    /**
     * On a non-empty first page the list is cleared and refilled and a new adapter is set with
     * this response's base path; an empty result shows the empty face and keeps the old list.
     */
    private void requestNews() {
        // a fresh request replaces the list, so it starts from the first page
        pageIndex = 1;
        ApiServices.mainService().searchNews(EverStarApplication
                .appProduct.getProductType(),keyword, UserInfo.getInstance().getPhoneNum()
                ,channelId,pageIndex).enqueue(new Callback<NewsSearchBean>() {
            @Override
            public void onResponse(Call<NewsSearchBean> call, Response<NewsSearchBean> response) {
                NewsSearchBean newsSearchBean=response.body();
                if (newsSearchBean==null || ListUtils.isEmpty(newsSearchBean.getList())){
                    mChangesFaces.setViewStatus(FaceStatus.EmptyView);
                }else{
                    newsList.clear();
                    newsList.addAll(newsSearchBean.getList());
                    recyclerView.setAdapter(new NewsItemListAdapter(newsList,newsSearchBean.getBasepath()));
                    recyclerView.getAdapter().notifyDataSetChanged();
                    mChangesFaces.setViewStatus(FaceStatus.SuccessView);
                }
            }
            @Override
            public void onFailure(Call<NewsSearchBean> call, Throwable t) {
                showErrorState();
            }
        });
    }

    /**
     * Both error faces reload by repeating the first-page search for the current keyword.
     */
    @Override
    public void onErrorReload(FaceStatus status) {
        requestNews();
    }

    @OnClick({R.id.iv_back,R.id.tv_search})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_search:
                performSearch();
                break;
            // The keyboard is hidden before the screen finishes.
            case R.id.iv_back:
                DensityUtils.hideSoftInput(this);
                finish();
                break;
        }
    }
}
