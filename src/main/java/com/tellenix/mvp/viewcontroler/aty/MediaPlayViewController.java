/*
 * Runs the video detail screen. render looks up the views, loads the top-bar animations and calls
 * loadDetail. loadDetail runs activity.loadVideoDetail on an io thread, turns the result into an
 * empty flag, and on the main thread switches the ChangingFaces view to loading, success, empty or
 * no-network. On success, setupPlayer wires up the video view, the top-bar animations, the
 * purchase bar and the tab pager. The VIP flag of the presenter's video detail decides whether the
 * bottom bar is shown and which page opens first. reload runs the whole load again.
 */
package com.tellenix.mvp.viewcontroler.aty;

import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import com.oblelio.mediaplayer.model.BaseVideoInfo;
import com.oblelio.mediaplayer.listener.ControllerListener;
import com.oblelio.mediaplayer.player.FullScreenCallback;
import com.oblelio.mediaplayer.listener.VideoChangeListener;
import com.oblelio.mediaplayer.play.CCVideoView;
import com.oblelio.views.ChangingFaces;
import com.oblelio.views.FaceStatus;
import com.tellenix.bean.VideoDetail;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.impl.MediaPlayPresenter;
import com.tellenix.mvp.presenter.activity.MediaPlayActivity;
import com.tellenix.mvp.viewcontroler.base.BaseViewController;
import com.tellenix.ui.adapter.VideoPagerAdapter;
import com.tellenix.ui.fragment.VideoListFragment;
import com.tellenix.ui.view.AbstractLoadingLayout;
import com.tellenix.util.StatsUtils;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.base.LazyBaseLoader;
import com.tellenix.video.util.DownloadPathUtils;
import com.tellenix.video.util.NetworkUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MediaPlayViewController extends BaseViewController<MediaPlayActivity, MediaPlayPresenter> {
    public static final String TAG = "MediaPlayViewcontroler";
    private VideoPagerAdapter pagerAdapter;

    /**
     * The view fields are assigned in render and are null before it runs.
     */
    ImageView backButton;

    ImageView shareButton;

    RelativeLayout topLayout;

    CCVideoView videoView;

    ViewPager viewPager;

    LinearLayout bottomLayout;

    /**
     * The four bottom-bar child views (qqConsultLayout, telConsultLayout, buyLayout, buyTextView)
     * are only looked up in setupPlayer for non-VIP users, which is why buyLayout is null-checked.
     */
    LinearLayout qqConsultLayout;

    LinearLayout telConsultLayout;

    LinearLayout buyLayout;

    TextView buyTextView;

    private ChangingFaces stateViews;

    private Animation showAnimation;
    private Animation hideAnimation;

    TabLayout tabLayout;

    public MediaPlayViewController(@NonNull MediaPlayActivity activity, @LayoutRes int layoutId) {
        super(activity, layoutId);
        // Sets R.layout.activity_mediaplay rather than the layoutId argument; super still stores
        // layoutId.
        activity.setContentView(R.layout.activity_mediaplay);

    }

    private void loadDetail(final MediaPlayPresenter presenter) {
        // The loading view stays up until onLoaded or onError replaces it.
        stateViews.showLoadingView();

        LazyBaseLoader loader = new LazyBaseLoader() {
            @Override
            public void onError(Throwable e) {
                showFailedState();
                LogUtils.logError(TAG, e);
            }

            @Override
            public void onNext(Object object) {
                // The value is the Boolean produced by the map step below, where true means the
                // detail is empty.
                onLoaded((Boolean) object);
            }

            public void showFailedState() {
                VideoDetail detail = presenter.getVideoDetail();
                // A non-empty server message becomes the empty view's text. The no-network view is
                // chosen instead when there is no connection, and the video view is hidden in both
                // cases.
                if (detail != null && !TextUtils.isEmpty(detail.getMsg())) {
                    stateViews.setMessage(FaceStatus.EmptyView, detail.getMsg(), null);
                }
                if (!NetworkUtils.isConnected(EverStarApplication.getInstance())) {
                    stateViews.showNoNetworkView();
                } else {
                    stateViews.showEmptyView();
                }
                videoView.setVisibility(View.GONE);
            }

            public void onLoaded(Boolean isEmpty) {
                if (isEmpty) {
                    showFailedState();
                } else {
                    stateViews.showSuccessView();
                    bindClicks();
                    setupPlayer(presenter);

                }
            }

            @Override
            public void onCompleted() {
            }
        };
        // 后台加载详情，主线程根据结果切换页面状态
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // subscribeOn(Schedulers.io()) makes this call run off the main thread; observeOn
                // delivers the loader's callbacks back on the main thread.
                subscriber.onNext(activity.loadVideoDetail());
                subscriber.onCompleted();
            }
        }).map(new Func1() {
            public Boolean isEmpty(Object object) {
                return AbstractLoadingLayout.isEmpty(object);
            }

            @Override
            public Object call(Object object) {
                return isEmpty(object);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(loader);
        // The subscriber is registered in the activity's cancelable list.
        activity.getCancelableList().add(loader);
    }

    private void setupPlayer(final MediaPlayPresenter presenter) {
        activity.setVideoView(videoView);
        videoView.setVisibility(View.VISIBLE);
        // Going full screen instead clicks the buy bar when one exists, and always reports the
        // event as handled.
        videoView.setFullScreenCallback(new FullScreenCallback() {

            @Override
            public boolean onFullScreen() {
                if(buyLayout!=null){
                    buyLayout.performClick();
                }

                return true;
            }
        });
        videoView.setControllerListener(new ControllerListener()
                          {
                              // Holds the last isAnchor from onLockChanged. While locked,
                              // visibility changes are ignored, and locking forces the top bar to
                              // show.
                              private boolean locked;

                              @Override
                              public void onControllerVisibilityChanged(boolean show, boolean isComplete)
                              {
                                  // Changes reported with isComplete true are also ignored.
                                  if(!locked && !isComplete){
                                      if (show)
                                      {
                                          topLayout.startAnimation(showAnimation);
                                      }
                                      else
                                      {
                                          topLayout.startAnimation(hideAnimation);
                                      }
                                      topLayout.setVisibility(show?View.VISIBLE:View.GONE);

                                  }

                              }

                              @Override
                              public void onLockChanged(boolean isAnchor, boolean playerEnable)
                              {
                                  locked = isAnchor;
                                  if (isAnchor)
                                  {
                                      topLayout.startAnimation(showAnimation);
                                      topLayout.setVisibility(View.VISIBLE);
                                  }
                              }
                          });
        // render hides the share button; it appears only after a successful load.
        shareButton.setVisibility(View.VISIBLE);
//如果是已购买用户，则隐藏相应控制条
        if (presenter.getVideoDetail().isVip())
        {
            bottomLayout.setVisibility(View.GONE);
        }
        else
        {
            // Clicks on the bottom-bar items go to the activity.
            telConsultLayout = (LinearLayout) bottomLayout.findViewById(R.id.ll_tel_consult);
            buyLayout = (LinearLayout) bottomLayout.findViewById(R.id.ll_buy_btn);
            qqConsultLayout = (LinearLayout) bottomLayout.findViewById(R.id.ll_qq_consult);
            buyTextView = (TextView)bottomLayout.findViewById(R.id.tv_buy_text);
            qqConsultLayout.setOnClickListener(activity);
            telConsultLayout.setOnClickListener(activity);
            buyLayout.setOnClickListener(activity);
        }
        // ViewPager show tablayout
        pagerAdapter = null;
        pagerAdapter = new VideoPagerAdapter(activity.getSupportFragmentManager(), presenter.getTabs());
        viewPager.setAdapter(pagerAdapter);
        // The offscreen limit equals the tab count, so every tab page is kept.
        viewPager.setOffscreenPageLimit(presenter.getTabs().size());
        tabLayout.setupWithViewPager(viewPager);
        // The default page comes from the doorbell. For VIP users, the index of the first
        // VideoListFragment overrides it; if there is none, the default stays.
        int primaryPage = presenter.getDoorBell().getPrimaryPage();
        if (presenter.getVideoDetail().isVip()) {
            ArrayList<Pair<String, Fragment>> tabList = presenter.getTabs();
            if (!ListUtils.isEmpty(tabList)) {
                for (int i = 0;i < tabList.size(); i++) {
                    if (tabList.get(i).second instanceof VideoListFragment) {
                        primaryPage = i;
                        break;
                    }
                }
            }
        }

        viewPager.setCurrentItem(primaryPage, false);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                if (!presenter.getVideoDetail().isVip()) {
                    if (bottomLayout != null) {
                        // For non-VIP users the bottom bar is hidden on the last page only. For
                        // example, with 3 pages position 2 hides it and positions 0 and 1 show it.
                        if (position == viewPager.getAdapter().getCount() - 1) {
                            bottomLayout.setVisibility(View.GONE);
                        } else {
                            bottomLayout.setVisibility(View.VISIBLE);
                        }
                    }

                }
            }
        });
        // When isGoumai is false and a buy bar exists, buying is disabled, dimmed to 0.6 alpha,
        // and its text replaced.
        if (!presenter.getVideoDetail().getDetail().isGoumai()&&buyLayout!=null) {
            buyLayout.setEnabled(false);
            buyTextView.setText(R.string.pleaseConsultBeforeBuy);
            buyLayout.setAlpha(0.6f);
        }

        ThreadUtils.execute(TAG, new Runnable() {
            @Override
            public void run() {
                // The event is recorded on a background thread, and only for non-VIP users.
                if (!presenter.getVideoDetail().isVip()) {
                    StatsUtils.onEvent("LessonTryListen", new HashMap<>());
                }
            }
        });
    }

    private void bindClicks() {
        shareButton.setOnClickListener(activity);
        backButton.setOnClickListener(activity);
    }

    public void reload()
    {
        // Reloads the detail and, once a video view exists, refreshes the player too.
        loadDetail(activity.getPresenter());
        if (videoView != null) {
            videoView.refresh();
            LogUtils.log(MediaPlayActivity.class, "购买后刷新页面成功");
        }

    }

    public void notifyVideoChanged(BaseVideoInfo baseVideoInfo) {
        if (pagerAdapter != null) {
            // Targets the second-to-last page. For example, with 3 pages this is index 1. The
            // instanceof check also rejects null.
            Fragment fragment = pagerAdapter.getFragment(pagerAdapter.getCount() - 2);
            if (fragment != null && fragment instanceof VideoChangeListener) {
                ((VideoChangeListener) fragment).onVideoChanged(baseVideoInfo.getVideoId());
            }
        }
    }

    @Override
    public void render(MediaPlayPresenter mediaPlayPresenter)
    {
        // These must be loaded before loadDetail, because the controller listener starts them on
        // the top bar.
        showAnimation = AnimationUtils.loadAnimation(activity, R.anim.cc_top_show);
        hideAnimation = AnimationUtils.loadAnimation(activity, R.anim.cc_top_hide);

        backButton = (ImageView) activity.findViewById(R.id.iv_back);
        backButton.setOnClickListener(activity);
        backButton.setVisibility(View.VISIBLE);

        shareButton = (ImageView) activity.findViewById(R.id.iv_share);
        shareButton.setOnClickListener(activity);
        shareButton.setVisibility(View.GONE);

        topLayout = (RelativeLayout)activity.findViewById(R.id.rl_top);

        videoView = (CCVideoView) activity.findViewById(R.id.cc_video_view);

        stateViews = (ChangingFaces) activity.findViewById(R.id.changingfaces_mediaplay);

        // The video view stays hidden until a successful load shows it.
        videoView.setVisibility(View.GONE);

        // The pager, tabs and bottom bar all live inside the success view of ChangingFaces.
        View stateSuccessView = stateViews.getView(FaceStatus.SuccessView);

        viewPager = (ViewPager) stateSuccessView.findViewById(R.id.viewpager);

        tabLayout = (TabLayout) stateSuccessView.findViewById(R.id.tablayout);

        bottomLayout = (LinearLayout)stateSuccessView.findViewById(R.id.ll_bottom);

        loadDetail(mediaPlayPresenter);
    }


    public void loadCover(String coverUrl) {
        // The cover is only drawn when both the video view and its cover image view exist.
        if (videoView != null && videoView.getCoverImageView() != null) {
            DownloadPathUtils.displayImage(videoView.getCoverImageView(), coverUrl);
        }
    }

    public void setTopVisible(boolean visible) {
        topLayout.setVisibility(visible?View.GONE:View.VISIBLE);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }
    public View getStateView()
    {
        return stateViews;
    }

    public CCVideoView getVideoView()
    {
        return videoView;
    }
}
