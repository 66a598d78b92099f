/*
 * Shows the video course home: a collapsing app bar with three shortcut rows above a
 * pull-to-refresh list of courses and books. Building the view binds the fields, starts a
 * VideoDataLoader and registers for EventBus events and user-info changes. The loader fetches
 * JSON, parses it into the shared homePage field and orders owned courses by their latest play
 * time. On delivery it stops the spinner and either fills the RecyclerView or offers a retry
 * Snackbar. Pull-to-refresh, user clear or logout, a successful order and any play-info message
 * each start a fresh load through loadData.
 */
package com.tellenix.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.AsyncTaskLoader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.base.EmptyUserInfoListener;
import com.tellenix.bean.ProductBean;
import com.tellenix.bean.VideoHomePageBean;
import com.tellenix.bean.VideoHomePageBean.BooksBean;
import com.tellenix.bean.VideoHomePageBean.PricesBean;
import com.tellenix.bean.VideoHomePageBean.VideoDividerBean;
import com.tellenix.bean.VideoHomePageBean.VipsBean;
import com.tellenix.bean.doorbell.Browser2DoorBell;
import com.tellenix.bean.eventbusmsg.OrderMessage;
import com.tellenix.bean.eventbusmsg.VideoPlayInfoMessage;
import com.tellenix.global.EverStarApplication;
import com.tellenix.global.UserInfo;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.ui.activity.Browser2Activity;
import com.tellenix.ui.activity.CourseWareActivity;
import com.tellenix.ui.activity.VideoDownloadActivity;
import com.tellenix.ui.adapter.VideoHomeAdapter;
import com.tellenix.ui.dialog.CourseMapDialog;
import com.tellenix.ui.fragment.base.BaseFragment;
import com.tellenix.ui.view.BaseSwipeRefreshLayout;
import com.tellenix.ui.view.CcRecyclerView;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.tools.DensityUtils;
import com.tellenix.video.db.VideoDBManager;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视頻頁二号
 */
public class Video2Fragment extends BaseFragment {
    public static final String TAG = "Video2Fragment";
    /**
     * Video2Fragment静态初始化
     */
    public static Video2Fragment newInstance() {
        // Arguments bundle is empty; it is set so the fragment carries a bundle like other
        // instances.
        Bundle args = new Bundle();
        Video2Fragment f = new Video2Fragment();
        f.setArguments(args);
        return f;
    }

    @Bind(R.id.ll_videofgt_top)
    FrameLayout mLlVideofgtTop;
    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @Bind(R.id.refresh_layout_video)
    BaseSwipeRefreshLayout mRefreshLayoutVideo;
    @Bind(R.id.ll_video_ppt)
    LinearLayout mLlVideoCourseware;
    @Bind(R.id.ll_video_answerboard)
    LinearLayout mLlVideoAnswerboard;
    @Bind(R.id.ll_video_download)
    LinearLayout mLlVideoDownload;
    @Bind(R.id.appbar)
    AppBarLayout mAppbar;
    @Bind(R.id.recyclerview_video)
    CcRecyclerView mRecyclerviewVideo;
    private VideoHomePageBean homePage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Fields must be bound before initView, which reads mRefreshLayoutVideo and mAppbar at
        // once.
        View v = inflater.inflate(R.layout.fragment_video2, null);
        ButterKnife.bind(this, v);
        initView();
        EventBus.getDefault().register(this);
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the view fields. The null checks in deliverResult rely on this to skip
        // UI work for a load that finishes after the view is gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        UserInfo.getInstance().removeListener(userListener);
    }


    private void initView() {
        mRefreshLayoutVideo.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh works only while the app bar is fully expanded (offset 0), so a
                // downward drag on a collapsed bar scrolls instead of reloading.
                mRefreshLayoutVideo.setEnabled(verticalOffset == 0);

                // Fraction of the bar still shown, squared for the header alpha: with a scroll
                // range of 300 and offset -150, the ratio is 0.5 and the alpha is 0.25.
                float expandedRatio = 1.0f - Math.abs(verticalOffset) * 1.0f / appBarLayout.getTotalScrollRange();
                mLlVideofgtTop.setAlpha(expandedRatio * expandedRatio);

            }
        });
        EverStarApplication.userInfo.addListener(userListener);
        // The spinner is switched on from a post delayed by 100 ms, not directly, so it starts
        // after onCreateView has returned the view.
        mRefreshLayoutVideo.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayoutVideo.setRefreshing(true);
            }
        }, 100);
        // The loader is started with forceLoad rather than through a LoaderManager. Results come
        // back through this class's deliverResult override.
        VideoDataLoader videoDataLoader = new VideoDataLoader(EverStarApplication.getInstance(), true);
        videoDataLoader.forceLoad();

    }


    private void showCourseMapDialog() {
        // Logic: 课程图弹出时机
        if (!PrefsUtil.getBoolean(CourseMapDialog.PREF_HAS_SHOWN, false))
            CourseMapDialog.getInstance()
                    .show(getFragmentManager());
    }


    private void loadData() {
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                VideoDataLoader videoDataLoader = new VideoDataLoader(EverStarApplication.getInstance(), true);
                videoDataLoader.forceLoad();
            }
        });
    }

    /**
     * 获取课程数据
     */
    public class VideoDataLoader extends AsyncTaskLoader {
        /**
         * When true, loadInBackground first runs a CacheFirst load of the same URL, then reads the
         * string with NetFirst.
         */
        private boolean cacheFirst = false;

        public VideoDataLoader(Context context, boolean cacheFirst) {
            super(context);
            this.cacheFirst = cacheFirst;
        }


        /**
         * Attaches each owned course's latest play record from the video database, keyed by its
         * price id, then sorts the list in place inside homePage.
         */
        private void sortVips() {
            if (homePage != null) {
                List<VipsBean> vipsList = homePage.getVips();
                if (ListUtils.isEmpty(vipsList)) {
                    return;
                }
                for (VipsBean vipsBean : vipsList) {
                    vipsBean.setLastVideoPlayInfoBean(VideoDBManager.getInstance().getLatestPlayInfo("" + vipsBean.getPrice().getId()));
                }
                Collections.sort(vipsList, new Comparator<VipsBean>() {
                    private long updateTimeOf(VipsBean value) {
                        // Courses without a play record get -1, so they sort after any course that
                        // has one.
                        return value == null || value.getLastVideoPlayInfoBean() == null ? -1 : value.getLastVideoPlayInfoBean().getUpdataTime();
                    }

                    @Override
                    public int compare(VipsBean lhs, VipsBean rhs) {
                        long a = updateTimeOf(lhs);
                        long b = updateTimeOf(rhs);
                        // Descending by update time: lhs 1000 and rhs 2000 give 1000, a positive
                        // result, so the newer rhs comes first.
                        return Math.round(b - a);
                    }
                });
            }


        }


        /**
         * Runs the UI side of a load; homePage may still hold an earlier page if this fetch
         * failed.
         */
        @Override
        public void deliverResult(Object data) {
            super.deliverResult(data);
            // A null field means the view was already unbound, so nothing is touched.
            if (mRefreshLayoutVideo != null) {
                // The spinner is hidden after 500 ms, and the view is checked again because it may
                // be destroyed during that delay.
                mRefreshLayoutVideo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mRefreshLayoutVideo != null)
                            mRefreshLayoutVideo.setRefreshing(false);
                    }
                }, 500);
                // An error shows only when no page has been parsed yet. Once parsed, later
                // failures rebind the old page.
                if (homePage == null) {
                    showNetworkError();
                } else {
                    bindData();
                    showCourseMapDialog();
                }
            }
        }


        /**
         * Builds one flat list of mixed items for VideoHomeAdapter. Example: 2 owned courses, no
         * prices and 3 books give a my-course divider, 2 courses, a book divider and 3 books, 7
         * items in all.
         */
        private void bindData() {
            ArrayList<VideoHomePageBean.BaseVideoHomeItemBeanDef> dataList = new ArrayList<>();
            ProductBean product = homePage.getProduct();
            List<VipsBean> vips = homePage.getVips();
            List<PricesBean> prices = homePage.getPrices();
            List<BooksBean> books = homePage.getBooks();
            // With no owned courses, the product appears only when it has a free video; otherwise
            // the list starts with the price section.
            if (ListUtils.isEmpty(vips)) {
                // 没有视频课程
                if (product != null && !TextUtils.isEmpty(product.getFreeVedio()))
                    // 有免费视频
                    dataList.add(0, product);
            } else {
                dataList.add(new VideoDividerBean(R.string.myCourse, R.drawable.ic_mycourse_small));
                dataList.addAll(vips);
            }


            if (!ListUtils.isEmpty(prices)) {
                dataList.add(new VideoDividerBean(R.string.buyCourse, R.drawable.ic_buycourse_small));
                dataList.addAll(prices);
            }

            if (!ListUtils.isEmpty(books)) {
                VideoDividerBean bookDivider = new VideoDividerBean(R.string.buyBook, R.drawable.ic_buycourse_small);
                {
                    // The book divider is the only one built with setNeedLine(false).
                    bookDivider.setNeedLine(false);
                }
                dataList.add(bookDivider);
                dataList.addAll(books);
            }

            // A new layout manager and adapter are set on every delivery, replacing the previous
            // list outright.
            mRecyclerviewVideo.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
            VideoHomeAdapter adapter = new VideoHomeAdapter(dataList, homePage.getBasepath());
            mRecyclerviewVideo.setAdapter(adapter);

        }

        private void showNetworkError() {
            // The Snackbar is anchored to the app bar. Its retry action goes through loadData, the
            // same path pull-to-refresh uses.
            Snackbar.make(mAppbar, "网络错误", Snackbar.LENGTH_LONG).setAction("重试", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData();
                }
            }).show();

        }

        @Override
        public Object loadInBackground() {
            try {
                LogUtils.log(TAG, "loadData Start" + System.currentTimeMillis());
                // The URL depends on the product type and the current user's phone number, so a
                // user change yields a different request.
                String url = ApiUrls.pricesAndAdsByUserUrl(EverStarApplication.appProduct.getProductType(), EverStarApplication.userInfo
                        .getPhoneNum
                        ());
                if (cacheFirst)
                    ContentLoader.getInstance().load(ContentLoader.CachePolicy.CacheFirst, url);
                String jsonString = ContentLoader.getInstance().loadString(ContentLoader.CachePolicy.NetFirst, url);
                // homePage is replaced only when a non-empty string comes back, so an empty
                // response keeps the earlier page.
                if (!TextUtils.isEmpty(jsonString)) {
                    homePage = VideoHomePageBean.objectFromData(jsonString);
                }
                // Sorting also runs when nothing new was parsed, re-reading play records into the
                // old page.
                sortVips();
            } catch (Exception e) {
                LogUtils.logException(TAG, e);
            }
            return homePage;
        }
    }

    /**
     * Registered in initView and removed in onDestroyView. Clearing or logging out of the user
     * reloads the page for the new state.
     */
    EmptyUserInfoListener userListener = new EmptyUserInfoListener() {
        @Override
        public void onClear() {
            super.onClear();
            loadData();
        }

        @Override
        public void onLogout(UserInfo last) {
            super.onLogout(last);
            loadData();
        }
    };


    /**
     * EventBus delivers BACKGROUND events off the main thread, one after another. The one-second
     * sleep here also holds back other background events.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onOrderMessage(OrderMessage orderMessage) {
        // Only a successful order triggers a reload; other statuses and null are ignored.
        if (orderMessage != null && orderMessage.getStatus() == OrderMessage.Status.Success) {
            // 有新订单
            SystemClock.sleep(1000);
            loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onVideoPlayInfo(VideoPlayInfoMessage videoPlayInfoMessage) {
        // Any non-null play-info message reloads, so sortVips reorders courses with the new play
        // time.
        if (videoPlayInfoMessage != null) {
            SystemClock.sleep(1000);
            loadData();
        }
    }

    @OnClick({R.id.ll_video_ppt, R.id.ll_video_answerboard, R.id.ll_video_download})
    public void onClick(View v) {
        switch (v.getId()) {
            // 课件
            case R.id.ll_video_ppt:
                DensityUtils.startActivity(getActivity(), CourseWareActivity.class);
                break;
            // 答疑板
            case R.id.ll_video_answerboard: {
                // A logged-in user gets a login-callback URL that wraps the answer index.
                // Otherwise the answer index path is appended to a fixed host.
                String url = EverStarApplication.userInfo.hasLogin() ?
                        ApiUrls.loginCallbackUrl(EverStarApplication.userInfo.getPhoneNum(), EverStarApplication.userInfo
                                .getTmDevice(), EverStarApplication.appProduct.getProductType(), ApiUrls.answerIndexUrl(EverStarApplication
                                .appProduct.getProductType())) :
                        "http://www.courses.example" + ApiUrls.answerIndexUrl(EverStarApplication.appProduct.getProductType());
                Browser2Activity.start(mContext, new Browser2DoorBell("答疑板", url));
            }
            break;
            // 下载
            case R.id.ll_video_download:
                // The download screen is opened with the argument 0.
                VideoDownloadActivity.launch(getContext(), 0);
                break;
            default:
                break;
        }
    }


}
