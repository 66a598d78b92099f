/*
 * Runs a question-paging session: the serialized door bell in the intent picks a mode performer,
 * questions are loaded on an IO thread, and the results are shown one per page in a ViewPager that
 * sits inside a ChangingFaces container with loading, empty and success states. The question list,
 * chapter map, topicInfo and free-question limit are shared by the loader, the page listener, the
 * performer callbacks and the save task. handleIntent must create the performer before initViews,
 * because the views, the popup and the loader all call into it. Progress is saved on a background
 * thread on every pause and again on destroy.
 */
package com.tellenix.mvp.presenter.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

import com.oblelio.views.ChangingFaces;
import com.oblelio.views.FaceStatus;
import com.oblelio.views.holder.BaseViewHolder;
import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.ChapterLimitHelper;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingPracticeModePerformer;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingReviewModePerformer;
import com.tellenix.business.topic.topicModePerformers.DailyTrainingTestModePerformer;
import com.tellenix.business.topic.topicModePerformers.ExamModePerformer;
import com.tellenix.business.topic.topicModePerformers.MyNoteModePerformer;
import com.tellenix.business.topic.topicModePerformers.PracticeModePerformer;
import com.tellenix.business.topic.topicModePerformers.ExtractModePerformer;
import com.tellenix.business.topic.topicModePerformers.MyCollectionModePerformer;
import com.tellenix.business.topic.topicModePerformers.NetRankModePerformer;
import com.tellenix.business.topic.topicModePerformers.MyWrongTopicModePerformer;
import com.tellenix.callback.SelectionListener;
import com.tellenix.callback.TopicListener;
import com.tellenix.callback.TopicPageView;
import com.tellenix.base.BaseTopicPresenter;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.SkinMode;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.task.topic.RestartTopicTask;
import com.tellenix.ui.adapter.TopicPagerAdapter;
import com.tellenix.ui.activity.Login2Activity;
import com.tellenix.ui.activity.SoftFeedbackActivity;
import com.tellenix.ui.activity.TopicPayActivity;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.ui.custom.CustomDialog;
import com.tellenix.ui.dialog.TopicCardDialog;
import com.tellenix.ui.fragment.TopicCellFragment;
import com.tellenix.ui.view.AbstractLoadingLayout;
import com.tellenix.ui.view.LoadingLayout;
import com.tellenix.ui.view.TopicSettingPopupWindow;
import com.tellenix.ui.widget.CommonDialog;
import com.tellenix.ui.widget.TopicTimer;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.PrefsUtil;
import com.tellenix.util.StringUtils;
import com.tellenix.util.base.LazyBaseLoader;
import com.tellenix.util.tools.DensityUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 做题
 */
public class Topic3Activity extends BaseActivity implements TopicListener, SelectionListener {
    /**
     * Tag for the save task's info and error log lines.
     */
    public static final String TAG = "Topic3Activity";
    /**
     * Shared by start, startForResult and handleIntent; changing it breaks reading the extra.
     */
    private static final String KEY_DOOR_BELL="TopicDoorBell";
    /**
     * 当前页面包括的题目，没有章节信息
     */
    protected ArrayList<TopicEntity> topicEntities = new ArrayList<>();

    /**
     * 题目对应的章节信息
     */
    public ConcurrentHashMap<String, ChaperInfoNew.ListBean> chapterInfos = new ConcurrentHashMap<>();
    /**
     * 题目设置的popwindow
     */
    private TopicSettingPopupWindow settingPopup;
    /**
     * 做题信息
     */
    private DoTopicInfo topicInfo;

    /**
     * Created in onSuccess and replaced by resetAdapter; setExamMode looks up the current page's
     * fragment through it.
     */
    public TopicPagerAdapter pagerAdapter;

    /**
     * Inflated from its own layout instead of being bound, and given to ChangingFaces as the
     * success view by createSuccessView.
     */
    public ViewPager viewPager;

    /**
     * Read from preferences in handleIntent and updated by the settings callback; both are passed
     * to the settings popup so it opens showing the current state.
     */
    protected boolean fullScreen;
    protected SkinMode skinMode;

    /**
     * 切换做题的模式，做题，背题，收藏等等
     */
    private BaseTopicPresenter modePerformer;
    /**
     * Its topic mode chooses the performer. Only HasChapterTopicDoorBell instances turn on chapter
     * caching, answer download and the free-question limit.
     */
    private BaseTopicDoorBell doorBell;

    /**
     * The performer binds its own views into the top bar, the main frame and the bottom frame
     * while loading, and unbinds them in onSuccess.
     */
    @Bind(R.id.rl_topic3)
    RelativeLayout rlTop;
    @Bind(R.id.toobar_topic3)
    Toolbar mToobarTopic3;
    @Bind(R.id.fl_main_topic3)
    FrameLayout mFlMainTopic3;
    @Bind(R.id.fl_bottom_topic3)
    FrameLayout mFlBottomTopic3;

    /**
     * Hidden in initViews and started in onSuccess from the stored elapsed time; the performer
     * reaches it through getTimer.
     */
    @Bind(R.id.timer_topic)
    TopicTimer mTimer;
    /**
     * Switches the main frame between the loading, empty and success views.
     */
    private ChangingFaces changingFaces;


    /**
     * Also used by onNightModeChanged to relaunch this screen with the same door bell.
     */
    public static void start(Activity activity, BaseTopicDoorBell baseTopicDoorBell) {
        activity.startActivity(new Intent(activity,Topic3Activity.class)
        .putExtra(KEY_DOOR_BELL,baseTopicDoorBell));
    }

    public static void startForResult(Activity activity, DailyTrainingDoorBell baseTopicDoorBell) {
        // Started for a result with request code 0, unlike start.
        activity.startActivityForResult(new Intent(activity,Topic3Activity.class)
                .putExtra(KEY_DOOR_BELL,baseTopicDoorBell),0);
    }

    /**
     * 对于免费章节和试用章节的做题模式，需要限制哪些题目是可以免费刷的。
     * 存储的是题目的编号，从0开始
     */
    private int freeTopicLimit = Integer.MAX_VALUE;

    /**
     * The skin and full-screen flag are applied before setContentView, so they are in place when
     * the layout is inflated. ButterKnife.bind can only run after setContentView.
     */
    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);

        // No intent means nothing to load, so the screen closes at once.
        if (activity.getIntent() == null) {
            finish();
            return;
        }

        // A missing extra also closes the screen before any view is created.
        doorBell = (BaseTopicDoorBell) getIntent().getSerializableExtra(KEY_DOOR_BELL);
        if (doorBell == null) {
            finish();
            return;
        }


        // Defaults to Day. A stored string that is not a SkinMode constant name makes valueOf
        // throw IllegalArgumentException.
        skinMode = SkinMode.valueOf(PrefsUtil.getString("TopicSkinMode", SkinMode.Day.name()));
        fullScreen = PrefsUtil.getBoolean("isFullScreenOpen", false);

        SkinMode.switchSkin(this, skinMode);
        setFullScreen(fullScreen);

        setContentView(R.layout.activity_topic3);

        ButterKnife.bind(this);
        initModePerformer();
        initViews();
    }

    /**
     * 初始化模式
     */
    private void initModePerformer() {
        // Each listed topic mode gets its own performer; any mode not listed falls through to
        // PracticeModePerformer.
        switch (doorBell.getTopicMode()) {
            case Exam:
                modePerformer = new ExamModePerformer(this, doorBell);
                break;
            case DailyTrainingTest:
                modePerformer = new DailyTrainingTestModePerformer(this, doorBell);
                break;
            case DailyTrainingReview:
                modePerformer = new DailyTrainingReviewModePerformer(this, doorBell);
                break;
            case ReviewCollection:
                modePerformer = new MyCollectionModePerformer(this, doorBell);
                break;
            case RedoWrong:
                modePerformer = new MyWrongTopicModePerformer(this, doorBell);
                break;
            case LookUpNotes:
                modePerformer = new MyNoteModePerformer(this, doorBell);
                break;
            case ViewRank:
                modePerformer = new NetRankModePerformer(this, doorBell);
                break;
            case DailyTrainingReviewWrongSet:
                modePerformer = new DailyTrainingPracticeModePerformer(this, doorBell);
                break;
            case ExtractMode:
                modePerformer = new ExtractModePerformer(this, doorBell);
                break;
            default:
                modePerformer = new PracticeModePerformer(this, doorBell);
                break;
        }
        // Gives the performer topicCardCallback, so it can change pages and read the list, the
        // timer and topicInfo.
        modePerformer.setTopicView(topicCardCallback);
    }


    private void initViews() {

        // Inflated with no parent; it only enters the hierarchy through ChangingFaces.
        viewPager = (ViewPager) View.inflate(activity, R.layout.viewpager_topic, null);
        viewPager.setOnPageChangeListener(pageChangeListener);

        mToobarTopic3.setTitle("");
        mTimer.setVisibility(View.GONE);
        setSupportActionBar(mToobarTopic3);

        mToobarTopic3.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Built once, with the answer visibility the performer reports at this moment.
        settingPopup = new TopicSettingPopupWindow(activity, modePerformer.isAnswerVisible(), settingCallback);

        BaseViewHolder viewHolder = new BaseViewHolder(FaceStatus.EmptyView);
        viewHolder.setText("题目找不到了");

        // createSuccessView is called here while the builder runs, so the performer's layouts are
        // bound before loading starts.
        changingFaces = new ChangingFaces.Builder(this)
                .setView(FaceStatus.SuccessView, dataCallback.createSuccessView())
                .setViewHolder(FaceStatus.LoadingView, new BaseViewHolder(FaceStatus.LoadingView).setText("题目加载中..."))
                .setViewHolder(FaceStatus.EmptyView, viewHolder)
                .build();

        mFlMainTopic3.addView(changingFaces);

        // Called last, because the loader's callbacks switch changingFaces between its views.
        loadTopics();

    }

    /**
     * 题目加载的callback
     */
    LoadingLayout.LoadingCallbacks dataCallback = new LoadingLayout.LoadingCallbacks() {
        // The matching unbindLayouts call is in onSuccess.
        @Override
        public View createSuccessView() {
            modePerformer.bindLayouts(rlTop, mFlMainTopic3, mFlBottomTopic3);
            return viewPager;
        }

        // Runs on an IO thread from loadTopics. It returns the field list when the performer
        // yields questions and null otherwise; null makes onNext show the empty view.
        @Override
        public Object getData() {
            topicInfo = modePerformer.getDoTopicInfo(doorBell);

            // Only door bells that carry a chapter cache question ids and download user answers;
            // for all others the download count stays 0.
            if (doorBell instanceof HasChapterTopicDoorBell) {
                /**
                 * 缓存章节或是专项中的题目信息
                 */
                TopicDataHelper.cacheChapterQuestionIds(activity.getApplicationContext(), (HasChapterTopicDoorBell) doorBell);
            }

            /**
             * 缓存题目的用户答案
             */
            long downloadUserAnswers = doorBell instanceof HasChapterTopicDoorBell ?
                    TopicDataHelper.downloadUserAnswers(activity.getApplicationContext(), doorBell) : 0;

            // This local list hides the field of the same name, which is why the field is written
            // as Topic3Activity.this.topicEntities.
            List<TopicEntity> topicEntities = modePerformer.getTopicList();

            if (!ListUtils.isEmpty(topicEntities)) {

                // The field list is refilled in place, so the object returned by getTopicList and
                // later passed to the adapter stays the same.
                Topic3Activity.this.topicEntities.clear();
                Topic3Activity.this.topicEntities.addAll(topicEntities);

                Map<String, ChaperInfoNew.ListBean> chapterMap = modePerformer.getChapterMap();
                // An empty chapter map from the performer leaves the earlier entries in place.
                if (!ListUtils.isMapEmpty(chapterMap)) {
                    chapterInfos.clear();
                    chapterInfos.putAll(chapterMap);
                }

                // The saved position is recomputed against the new list only when the answer
                // download returned a nonzero count.
                if (downloadUserAnswers != 0) {
                    /**
                     * 根据题目列表重新计算当前题目的位置
                     */
                    topicInfo.setPosition(TopicDataHelper.resolvePosition(topicInfo.getPosition(), Topic3Activity.this.topicEntities));
                }

                if (doorBell instanceof HasChapterTopicDoorBell) {
                    /** 根据doorbell，有限制的做题，需要计算这组题哪些可以免费刷，哪些必须vip*/
                    HasChapterTopicDoorBell topicDoorBell = (HasChapterTopicDoorBell) doorBell;
                    ChapterLimitHelper chapterHelper = ChapterLimitHelper.getInstance(activity);
                    // The limit comes from the chapter id, the question count, whether the entry
                    // page is FreeTopic, and whether the mode is Exam. Other door bells keep
                    // Integer.MAX_VALUE, so checkFreeLimit never fires for them.
                    freeTopicLimit = chapterHelper.calculateFreeLimit(topicDoorBell.getChapterId(), Topic3Activity.this.topicEntities.size(),
                            topicDoorBell.getEntrancePageset() == PageSet.FreeTopic,
                            topicDoorBell.getTopicMode() == TopicMode.Exam);
                }
                return Topic3Activity.this.topicEntities;
            }
            return null;
        }

        @Override
        public void onSuccess() {

            // Runs on the main thread, and only for a non-empty list, so size() - 1 below is at
            // least 0.
            topicInfo.setTopicCount(topicEntities.size());
            modePerformer.unbindLayouts(rlTop, mFlMainTopic3, mFlBottomTopic3);

            pagerAdapter = new TopicPagerAdapter(getSupportFragmentManager(), skinMode
                    , modePerformer.isTimerEnabled(), topicEntities, chapterInfos);
            viewPager.setAdapter(pagerAdapter);


            // Clamps a stored position that is past the end. A saved position of 30 with 20
            // questions becomes 19.
            topicInfo.setPosition(Math.min(topicEntities.size() - 1, topicInfo.getPosition()));
            viewPager.setCurrentItem(topicInfo.getPosition());
            // Posted so it runs after the pager has settled. setCurrentItem on the page that is
            // already current does not call the listener, so without this the performer and the
            // free-limit check would miss the first page shown.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    pageChangeListener.onPageSelected(topicInfo.getPosition());
                }
            });

            // The timer resumes from the saved elapsed time, and each tick writes back into
            // topicInfo so the save task stores it.
            mTimer.setRecordingTime(topicInfo.getElapsedTime());
            mTimer.start();
            mTimer.setTimerRunningListener(new TopicTimer.OnTimerRunningListener() {
                @Override
                public void onTimeChanged(long nowTime) {
                    topicInfo.setElapsedTime(nowTime);
                }
            });
        }

        @Override
        public CharSequence getEmptyMessage() {
            return "题目找不到了";
        }

        @Override
        public void onError() {
            // Lets the performer place its footer in the main frame.
            modePerformer.addFooter(mFlMainTopic3);
        }
    };

    /**
     * Called after a restart. It builds a fresh adapter over the same list and resets the timer.
     * It then jumps to page 0 and posts onPageSelected(0), because setCurrentItem(0) fires no
     * callback when page 0 is already shown.
     */
    public void resetAdapter() {

        viewPager.removeAllViews();
        pagerAdapter = new TopicPagerAdapter(activity.getSupportFragmentManager(), skinMode
                , modePerformer.isTimerEnabled(), topicEntities, chapterInfos);
        viewPager.setAdapter(pagerAdapter);

        mTimer.reset();
        viewPager.setCurrentItem(0, false);
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                pageChangeListener.onPageSelected(0);
            }
        });
    }

    /**
     * 题目页面的callback
     */
    TopicPageView topicCardCallback = new TopicPageView() {

        @Override
        public void selectTopic(int index, boolean smoothScroll) {
            viewPager.setCurrentItem(index, smoothScroll);
        }

        @Override
        public void setExamMode(boolean examMode, boolean answerVisible) {

            // The fragment can be null if the page has not been created yet. In that case neither
            // the view nor the entity's show-answer flag is changed.
            TopicCellFragment fragment = (TopicCellFragment) pagerAdapter.getFragment(viewPager.getCurrentItem());
            if (fragment != null) {
                fragment.updateAnswerVisibility(examMode, answerVisible);
                // The flag is set on the entity at topicInfo's position, which onPageSelected
                // keeps equal to the page shown.
                topicEntities.get(topicInfo.getPosition()).setShowAnswer(examMode);
            }
        }

        @Override
        public boolean canAnswer(boolean isFavoriate) {
            TopicEntity topicDBModel = topicEntities.get(topicInfo.getPosition());
            if (topicDBModel != null) {
                TopicDataHelper.setFavorite(activity, topicDBModel, isFavoriate);
                topicDBModel.setMyFavoriteAndNotifySameID(topicEntities, isFavoriate);
            } else {
                isFavoriate = false;
            }
            return isFavoriate;
        }

        @Override
        public ArrayList<TopicEntity> getTopicList() {
            return topicEntities;
        }

        @Override
        public TopicTimer getTimer() {
            return mTimer;
        }

        @Override
        public DoTopicInfo getTopicInfo() {
            return topicInfo;
        }


        @Override
        public void stopTimer() {
            // Starts the restart flow, the same one the settings menu confirms.
            restartTopic();
        }

        @Override
        public void reset() {
            // Opens the question-card dialog over the shared list, passing the performer's swipe
            // flag and the door bell.
            TopicCardDialog.newInstance(topicEntities, modePerformer.isSwipeEnabled(), doorBell).show(getSupportFragmentManager(), "TopicCard");
        }

    };

    /**
     * 重新做题
     */
    private void restartTopic() {
        // After the task restarts, the performer is prepared again before the adapter is rebuilt,
        // so the new pages see the prepared state.
        RestartTopicTask restartTask = new RestartTopicTask(activity, topicEntities, topicInfo, doorBell) {
            @Override
            protected void onRestart() {
                modePerformer.onPrepare(activity, doorBell);
                resetAdapter();
            }
        };
        restartTask.setNightMode(skinMode.isNightMode());
        restartTask.execute();
    }

    /**
     * Kept so that repeated page changes past the limit do not stack a second dialog while one is
     * still showing.
     */
    private AlertDialog vipDialog, loginDialog;


    /**
     * 对于免费章节或是试用章节需要限制刷题的类型
     *
     * @param position
     */
    private void checkFreeLimit(int position) {
        // Strict comparison: with a limit of 9, pages 0 to 9 are free and page 10 or later
        // triggers. A guest gets the login dialog. A logged-in user gets the VIP dialog unless
        // they entered through FreeTopic, in which case nothing is shown.
        if (position > freeTopicLimit && doorBell instanceof HasChapterTopicDoorBell) {

            if (!EverStarApplication.userInfo.hasLogin()) {
                showLoginDialog();
            } else {
                HasChapterTopicDoorBell chapterTopicDoorBell = (HasChapterTopicDoorBell) doorBell;
                if (chapterTopicDoorBell.getEntrancePageset() != PageSet.FreeTopic) {
                    showVipDialog();
                }
            }
        }
    }

    private void showVipDialog() {
        // Shown only to non-VIP users, and only when no VIP dialog is already showing. It cannot
        // be cancelled by tapping outside; the negative button just closes it.
        if (!EverStarApplication.userInfo.isVip() && (vipDialog == null || !vipDialog.isShowing())) {
            vipDialog = new CustomDialog.Builder(activity)
                    .setTitle("权限提示")
                    .setMessage("购买VIP，更多精选题目，即可拥有，提分尽在指尖！")
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .setCancelable(false)
                    .setPositiveButton("购买", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            DensityUtils.startActivity(activity, TopicPayActivity.class);
                        }
                    })
                    .show();
        }
    }

    private void showLoginDialog() {
        // The negative button closes the whole screen; the positive button opens login and leaves
        // this screen underneath.
        if (!EverStarApplication.userInfo.hasLogin() && (loginDialog == null || !loginDialog.isShowing())) {
            loginDialog = new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.remindLogin))
                    .setMessage(activity.getString(R.string.pleaseLogin))
                    .setCancelable(false)
                    .setPositiveButton(activity.getString(R.string.login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // to login
                            DensityUtils.startActivity(activity, Login2Activity.class);
                        }
                    })
                    .setIcon(R.drawable.teacher_cool)
                    .setNegativeButton("结束做题", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            activity.finish();
                        }
                    })
                    .show();
            // getButton returns the buttons only once the dialog has been shown, so the colours
            // are set after show().
            loginDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(activity.getResources().getColor(R.color.textColorBlue));
            loginDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(activity.getResources().getColor(R.color.textColorGray));
        }
    }


    TopicSettingPopupWindow.OnSettingActionListener settingCallback = new TopicSettingPopupWindow.OnSettingActionListener() {
        @Override
        public void onLine3Click() {
            if (!isFinishing()) {
                // Restarts only after the user confirms, and only when the screen is not already
                // finishing.
                CommonDialog.showConfirm(activity, -1, StringUtils.colorize("重新开始答题？", activity.getResources().getColor(R.color.red))
                        , activity.getString(R.string.redotest), activity.getString(R.string.verify), activity.getString(R.string.cancle)
                        , new Runnable() {
                            @Override
                            public void run() {
                                restartTopic();
                            }
                        });
            }
        }

        @Override
        public void onLine4Click() {
            SoftFeedbackActivity.start(activity);
        }

        @Override
        public void onFullscreenChanged(boolean open) {
            // Applied now and saved, so handleIntent restores it on the next launch.
            setFullScreen(open);
            PrefsUtil.putBoolean("isFullScreenOpen", open);
            fullScreen = open;

        }

        @Override
        public void onNightModeChanged(boolean open) {
            // Saves the new skin and relaunches with the same door bell, so the layout is inflated
            // again under that skin. finish() triggers the usual pause-time and destroy-time saves
            // before the new instance loads them.
            skinMode = open ? SkinMode.Night : SkinMode.Day;
            SkinMode.saveSkinMode(Topic3Activity.this, skinMode);

            SkinMode.switchSkin(Topic3Activity.this, skinMode);
            activity.finish();
            start(activity, doorBell);
        }
    };

    public void loadTopics() {
        // Delivers getData's result on the main thread. An exception thrown inside getData reaches
        // onError and shows the empty view instead of the list.
        LazyBaseLoader<Object> baseLoader = new LazyBaseLoader<Object>() {
            @Override
            public void onError(Throwable e) {
                changingFaces.showEmptyView();
            }

            @Override
            public void onNext(Object o) {

                // Null returned from getData counts as empty here.
                if (AbstractLoadingLayout.isEmpty(o)) {
                    changingFaces.showEmptyView();
                } else {
                    changingFaces.showSuccessView();
                    dataCallback.onSuccess();
                }
            }

            @Override
            public void onCompleted() {

            }
        };
        Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                // getData runs on Schedulers.io, so it must not touch views. Only onSuccess,
                // called from onNext on the main thread, does.
                Object data = dataCallback.getData();
                subscriber.onNext(data);
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(baseLoader);
        // Registered with BaseActivity's cancelable list together with its other loaders.
        getCancelableList().add(baseLoader);
    }

    // 状态的记录
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Saves once more off the main thread, after the save already started in onPause.
        new Thread(saveTask).start();

    }

    /**
     * 存储做题记录和答案的task
     */
    public Runnable saveTask = new Runnable() {
        @Override
        public void run() {
            try {
                // topicInfo is null if loading never finished; the resulting exception is caught
                // and logged below. A hand-in counts exams and daily tests; any other record
                // counts the answers given so far.
                if (topicInfo != null && !(topicInfo instanceof DoTopicInfo.NeedSubmitAnswer)) {
                    topicInfo.calclateTopicCountInfo(topicEntities);
                }
                // The record is saved under the door bell's mode before the answers. The
                // performer's submit runs last, after both are stored.
                TopicRecordRepository.saveTopicInfo(activity.getApplicationContext(), topicInfo, doorBell.getTopicMode());
                long counts = TopicDataHelper.saveAnswers(activity, topicEntities, doorBell);
                LogUtils.info(TAG, "saveTopicEntities:counts" + counts);
                modePerformer.submitAnswerIfNeeded();
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
    };

    @Override
    public void onTopicAnswered(int position, TopicEntity topicEntity, int result) {
        // The performer handles the answer first; the last index then also shows a short note in
        // the main frame.
        modePerformer.onTopicAnswered(position, topicEntity, result);

        if (position == topicEntities.size() - 1) {
            Snackbar.make(mFlMainTopic3, "已是最后一题", Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSelected(int position, boolean smoothScroll) {

        // Lets outside selectors, such as the question card, move the pager.
        viewPager.setCurrentItem(position, smoothScroll);
    }


    @Override
    public void finish() {
        super.finish();
        // Also applies when handleIntent or a night-mode relaunch closes the screen.
        overridePendingTransition(R.anim.push_no, R.anim.push_right_out);
    }


    @Override
    public void onBackPressed() {
        // Back closes the screen only when no questions are loaded or the performer reports the
        // session as not complete; otherwise the screen stays open.
        if (ListUtils.isEmpty(topicEntities) || !modePerformer.isComplete(topicEntities, topicInfo)) {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.topic_activity_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the popup showing the current full-screen and night state.
        if (id == R.id.action_more) {
            settingPopup.showWithState(mToobarTopic3, fullScreen, skinMode == SkinMode.Night);
        } else if (id == R.id.action_share) {
            // Shares the question on the current page; with no questions loaded the tap is not
            // handled.
            if (!ListUtils.isEmpty(topicEntities)) {
                TopicEntity entity = topicEntities.get(topicInfo.getPosition());
                modePerformer.share(this, doorBell, entity);
            } else {
                return false;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        modePerformer.onPause();
        // Saves on every pause, so progress is stored even if onDestroy never runs.
        new Thread(saveTask).start();
    }

    @Override
    protected void onResume() {

        super.onResume();

        modePerformer.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (mTimer != null) {
            // The isPaused flag makes sure only a timer this method paused is restarted, so
            // regaining focus does not start it twice. Any focus loss pauses it, for example when
            // a dialog opens.
            if (hasFocus && mTimer.isPaused()) {
                mTimer.start();
                mTimer.setPaused(false);
            } else if (!hasFocus) {
                mTimer.pause();
                mTimer.setPaused(true);
            }
        }


    }

    /**
     * 页面滑动的callback
     */
    ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {

            // Stores the position first, so the save task, the share action and the callbacks all
            // read the page now shown; the performer then gets the question, and the free limit is
            // checked last.
            topicInfo.setPosition(position);
            modePerformer.onTopicChanged(position, topicEntities.get(position));

            checkFreeLimit(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };
}
