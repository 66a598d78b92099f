/*
 * Shows one news article and an optional ad under it, and links to the article's community feed.
 * On create it reads a NewsDetailDoorBell from the intent, loads the article url into a browser
 * fragment, shows the comment count and records the view. When the download listener reports
 * success, AdTask loads the article's content record and, for an AD or COURSE adtype, fills and
 * reveals the ad area. The bottom bar opens the feed, using FeedTask to look up the feed id when
 * the item lacks one. Both tasks are cancelled when the user leaves the screen.
 */
package com.tellenix.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.umeng.comm.ui.activities.FeedDetailActivity;
import com.tellenix.bean.BannerItemBean;
import com.tellenix.bean.NewsDetailBean;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.doorbell.NewsDetailDoorBell;
import com.tellenix.bean.eslog.UserInfomation;
import com.tellenix.callback.DownloadListener2;
import com.tellenix.db.recorder.UserVideoInfoRecorder;
import com.tellenix.enumerate.AdType;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.base.BasePresenterActivity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.banner.BannerViewHolder;
import com.tellenix.ui.fragment.BaseBrowserFragment;
import com.tellenix.ui.fragment.TopicCellFragment;
import com.tellenix.ui.viewholder.NormalVideoFgtViewHolder;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.util.tools.MessageDialog;
import com.sytatia.escode.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsDetailActivity extends BasePresenterActivity implements DownloadListener2 {

    /**
     * Carries the news item and base url this screen shows; it is read from the launch intent, and
     * later steps dereference its news item.
     */
    private NewsDetailDoorBell doorBell;

    @Bind(R.id.frame_layout)
    FrameLayout mFrameLayout;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(com.oblelio.ccvideo.R.id.scrollView)
    ScrollView mScrollView;
    @Bind(R.id.tv_comments_count)
    TextView mTvCommentsCount;
    @Bind(R.id.ll_bottom)
    LinearLayout mLlBottom;
    @Bind(R.id.tv_ad_title)
    TextView mTvAdTitle;
    @Bind(R.id.ll_ad_title)
    LinearLayout mLlAdTitle;
    @Bind(R.id.rl_ad)
    RelativeLayout mRlAd;
    @Bind(R.id.rl_ad_area)
    LinearLayout mRlAdArea;

    private FeedTask feedTask;
    private AdTask adTask;


    /**
     * The doorbell is stored under its class's simple name, the same key readIntent reads it back
     * with, so the two must stay in step.
     */
    public static void start(@NonNull Context context, NewsDetailDoorBell bell) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra(NewsDetailDoorBell.class.getSimpleName(), bell);
        context.startActivity(intent);
    }

    /**
     * Records a view of this item with the current time; the id becomes text by appending an empty
     * string, so id 42 is logged as "42". Nothing is recorded when no doorbell came with the
     * intent.
     */
    private void logNewsView() {
        if (doorBell != null) {
            UserInfomation userInfomation = new UserInfomation();
            userInfomation.setInfoId(doorBell.getNewsItem().getId() + "");
            userInfomation.setLogTime(System.currentTimeMillis());
            UserVideoInfoRecorder.record(getApplicationContext(), userInfomation);
        }
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            doorBell = (NewsDetailDoorBell) intent.getSerializableExtra(NewsDetailDoorBell.class.getSimpleName());
        }
    }

    private void setupViews() {
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.fanhui);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // No separator is added when prepending: a base "B/" with url "n.html" gives "B/n.html",
        // so the base must end where the relative part begins.
        String newsUrl = doorBell.getNewsItem().getUrl();
        // relative urls are resolved against the base url
        if (!StringUtils.isHttpUrl(newsUrl)){
            newsUrl = doorBell.getBaseUrl().concat(newsUrl);
        }
        // The page is rendered by a browser fragment added to frame_layout and tagged with its
        // class name.
        final BaseBrowserFragment f =BaseBrowserFragment.newInstance(newsUrl,false);
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.frame_layout, f, f.getClass().getSimpleName())
                .commit();
        // The comment count is shown as a plain number string.
        mTvCommentsCount.setText(doorBell.getNewsItem().getComments()+"");
        // The ad area stays hidden until AdTask has built an ad view.
        mRlAdArea.setVisibility(View.GONE);
    }

    @Override
    public void onStarted() {

    }

    @Override
    public void onProgress(int progress) {

    }

    /**
     * Each success report starts a new AdTask and replaces the reference, so onUserLeaveHint can
     * cancel only the latest one.
     */
    @Override
    public void onSuccess() {
        adTask = new AdTask();
        adTask.execute();
    }

    @Override
    public void onFailure() {

    }

    /**
     * Loads the article's content record in the background, network first, and returns a
     * NewsDetailBean, or null when the result is empty or cannot be parsed; onPostExecute then
     * builds at most one ad view from it.
     */
    private class AdTask extends AsyncTask {
        @Override
        protected Object doInBackground(final Object[] params) {
            NewsDetailBean item = null;
            // The url depends on the app's product type and the news id as text.
            String url = ApiUrls.courseContentUrl(EverStarApplication.appProduct.getProductType(), doorBell.getNewsItem().getId() + "");
            String result = ContentLoader.getInstance(getApplicationContext())
                    .getContent(ContentLoader.CachePolicy.NetFirst, url);
            if (!TextUtils.isEmpty(result)) {
                try {
                    item = NewsDetailBean.objectFromData(result);
                } catch (Exception e) {
                    LogUtils.logException(getClass(), e);
                }
            }
            return item;
        }

        @Override
        protected void onPostExecute(Object o) {
            // A null result, from an empty response or a parse failure, leaves the ad area hidden.
            if (null != o) {
                NewsDetailBean bean = (NewsDetailBean) o;
                // An adtype that is missing or has no matching AdType constant shows no ad.
                AdType adType;
                try {
                    adType = AdType.valueOf(bean.getAdtype());
                } catch (IllegalArgumentException | NullPointerException e) {
                    return;
                }
                View advView = null;
                // COURSE and AD each build a view; any other constant leaves advView null and
                // nothing is shown. A bad cast or a failure while building is logged and also
                // leaves advView null.
                switch (adType) {
                    case COURSE:
                        try {
                            VideoHomePageBean.PricesBean info = (VideoHomePageBean.PricesBean) bean.getAdInfo();
                            // The course card is created against mFrameLayout, filled from the
                            // price info and base path, refreshed, and its item view taken as the
                            // ad.
                            NormalVideoFgtViewHolder viewHolder = NormalVideoFgtViewHolder.create(mFrameLayout);
                            viewHolder.setData(info, bean.getBasepath());
                            viewHolder.refresh();
                            advView = viewHolder.itemView;
                        } catch (Exception e) {
                            LogUtils.logException(getClass(), e);
                        }
                        break;
                    case AD:
                        try{
                            BannerItemBean item = (BannerItemBean) bean.getAdInfo();
                            // The banner's picture is relative to the article's base path.
                            final BannerViewHolder viewHolder=new BannerViewHolder(activity);
                            viewHolder.bind(item, bean.getBasepath());
                            viewHolder.init();
                            advView = viewHolder.getImageView();
                        }catch (Exception e){
                            LogUtils.logException(getClass(), e);
                        }
                        break;
                }
                // Only a built view reveals the ad area; the title comes from the AdType's
                // description and the view fills rl_ad.
                if (advView != null) {
                    mRlAdArea.setVisibility(View.VISIBLE);
                    mTvAdTitle.setText(adType.getDesc());
                    mRlAd.addView(advView, new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
        }
    }

    /**
     * When the item already carries a feed id the feed opens directly; otherwise FeedTask looks
     * the id up first.
     */
    @OnClick({ R.id.ll_bottom })
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_bottom:{
                String feedId = doorBell.getNewsItem().getFeedId();
                if (TextUtils.isEmpty(feedId)) {
                    feedTask = new FeedTask();
                    feedTask.execute();
                } else {
                    Intent intent = new Intent(activity, FeedDetailActivity.class);
                    Bundle bundle = new Bundle();
                    // FeedTask's onPostExecute passes the id under the same "feed_id" key.
                    bundle.putString("feed_id", feedId);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }break;
        }
    }

    /**
     * Looks up the feed id for this news item on a background thread while a progress dialog
     * shows, then opens the feed or reports a network error.
     */
    public class FeedTask extends AsyncTask{

        private MessageDialog progressDialog;

        public FeedTask() {
            // The dialog is built when the task is created, which happens in the click handler on
            // the main thread.
            progressDialog = new MessageDialog(activity);
        }

        @Override
        protected void onPreExecute() {
            progressDialog.showMessage("加载中...");
        }

        @Override
        protected Object doInBackground(Object[] params) {
            String feedId = null;
            String feedUrl = ApiUrls.feedUrl(doorBell.getNewsItem().getId()+"");
            // fetch is called before getContent on the same url, both network first; the id is
            // then read from the "feedId" field of the JSON result.
            ContentLoader.getInstance(getApplicationContext())
                    .fetch(ContentLoader.CachePolicy.NetFirst, feedUrl);
            String result = ContentLoader.getInstance(getApplicationContext())
                    .getContent(ContentLoader.CachePolicy.NetFirst, feedUrl);
            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject object = new JSONObject(result);
                    // getString throws JSONException when feedId is absent; that is caught and
                    // leaves feedId null.
                    feedId = object.getString("feedId");
                } catch (JSONException e) {
                    LogUtils.logException(TopicCellFragment.class,e);
                }
            }
            return feedId;
        }

        @Override
        protected void onPostExecute(Object o) {
            String feedId = (String) o;
            // The dialog is dismissed before either branch, so it closes on success and failure
            // alike.
            progressDialog.dismiss();
            if (!TextUtils.isEmpty(feedId)) {
                Intent intent = new Intent(activity, FeedDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("feed_id", feedId);
                intent.putExtras(bundle);
                startActivity(intent);
            }else{
                // A null or empty id, from an empty response or unusable JSON, ends in a short
                // snackbar on the window's decor view instead of navigating.
                View bottomBar=activity.getWindow().getDecorView();
                Snackbar.make(bottomBar,
                        "网络错误，请稍后试试", Snackbar.LENGTH_SHORT
                ).show();
            }
        }
    }

    /**
     * Order matters: views must be bound before setupViews touches them, and readIntent must fill
     * doorBell before setupViews and logNewsView read it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newsdetail);
        ButterKnife.bind(this);
        readIntent();
        setupViews();
        logNewsView();
    }

    /**
     * A cancelled AsyncTask does not run onPostExecute, so once the user leaves, no ad is inserted
     * and no feed screen opens later.
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        if (null != adTask) {
            adTask.cancel(true);
        }
        if (null != feedTask){
            feedTask.cancel(true);
        }
    }
}
