/*
 * Shows the chapters of one category of a video detail as an expandable list, where each video can
 * be downloaded, paused, resumed, cancelled or retried. onCreate reads the detail, category index
 * and current video from the extras. loadCategory then picks the category and loads its saved
 * download records from the database on an IO thread, and builds the list adapter on the main
 * thread, sharing downloadInfoMap with it. Status updates from VideoDownloadManager write into
 * that same map, and data changes refresh the free space text. A tap on a row's action button maps
 * the current download status to an action sent to VideoDownloadService; a new download also plays
 * an animation that flies toward the download manager label.
 */
package com.tellenix.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import com.oblelio.mediaplayer.listener.VideoChangeListener;
import com.tellenix.bean.VideoDetail;
import com.tellenix.bean.VideoInfo;
import com.tellenix.enumerate.DownloadStatus;
import com.tellenix.service.VideoDownloadService;
import com.tellenix.ui.adapter.VideoDownloadExpandableAdapter;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ListUtils;
import com.tellenix.util.LogUtils;
import com.tellenix.util.StringUtils;
import com.tellenix.util.ToastUtils;
import com.tellenix.util.base.LazyBaseLoader;
import com.tellenix.video.db.VideoDBManager;
import com.tellenix.video.download.DownloadActions;
import com.tellenix.video.download.VideoDownloadManager;
import com.tellenix.video.listener.DownloadCallback;
import com.tellenix.video.listener.DownloadStatusListener;
import com.tellenix.video.model.OriginalVideoBean;
import com.tellenix.video.model.VideoDownloadInfo;
import com.sytatia.escode.R;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class VideoSelectDownloadActivity extends BaseActivity implements VideoChangeListener, VideoDownloadExpandableAdapter.ActionListener {

    @Bind(R.id.toolbar)
    Toolbar mToolbar;
    @Bind(R.id.tv_free_space)
    TextView mTvFreeSpace;
    @Bind(R.id.rl_free_space)
    RelativeLayout mRlFreeSpace;
    @Bind(R.id.expandablelistview)
    ExpandableListView mExpandableListView;
    @Bind(R.id.tv_download_manager)
    TextView mTvDownloadManager;
    private VideoDetail videoDetail;
    private int categoryIndex;
    private VideoDetail.VideoCategory currentCategory;
    private Subscription subscription;
    private VideoDownloadExpandableAdapter chapterAdapter;
    private VideoInfo videoInfo;
    private RelativeLayout rootLayout;
    /**
     * Reused buffer for PathMeasure.getPosTan during the fly animation: each frame writes x into
     * index 0 and y into index 1 without allocating.
     */
    private float[] mCurrentPosition = new float[2];

    /**
     * Maps video id to download record. loadDownloadInfos writes it on the IO thread and
     * downloadListener writes it on status changes, and the same map object is handed to the
     * adapter, so a concurrent map is used.
     */
    public ConcurrentHashMap<String, VideoDownloadInfo> downloadInfoMap = new ConcurrentHashMap<>();


    /**
     * The caller's bundle must carry the "DATA1" to "DATA3" keys that readArguments reads. The
     * slide-up transition is applied only when the caller is a BaseActivity.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, VideoSelectDownloadActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }

    /**
     * Packs the detail, category index and current video under the keys readArguments expects,
     * then starts the screen the same way start does.
     */
    public static void startWithDetail(final Context context, final VideoInfo videoInfo, final VideoDetail videoDetail, int selectedIndex) {
        Bundle bundle=new Bundle();
        bundle.putSerializable("DATA1", videoDetail);
        bundle.putInt("DATA2", selectedIndex);
        bundle.putSerializable("DATA3", videoInfo);
        Intent intent = new Intent(context, VideoSelectDownloadActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).overridePendingTransition(R.anim.push_bottom_in, 0);
        }
    }





    /**
     * A missing "DATA2" gives 0, so the first category is shown.
     */
    private void readArguments(Bundle bundle) {
        videoDetail = (VideoDetail) bundle.getSerializable("DATA1");
        categoryIndex = bundle.getInt("DATA2");
        videoInfo = (VideoInfo) bundle.getSerializable("DATA3");
    }

    /**
     * Stores the latest record per video id on every status change, so the shared map stays
     * current; progress ticks are ignored here.
     */
    DownloadStatusListener downloadListener = new DownloadStatusListener() {

        @Override
        public void onStatusChange(String oldStatus, DownloadStatus downloadStatus, VideoDownloadInfo downloadInfo) {
            downloadInfoMap.put(downloadInfo.getVideoId(), downloadInfo);
        }

        @Override
        public void onProgressChange(String status, VideoDownloadInfo downloadInfo) {

        }
    };

    /**
     * Only onChanged acts: any change to the manager's download data rereads the free space.
     */
    DownloadCallback dataChangeListener = new DownloadCallback() {
        @Override
        public void onCleared() {

        }

        @Override
        public void onLoaded(List<VideoDownloadInfo> list) {

        }

        @Override
        public void onChanged(int offset, List<VideoDownloadInfo> list) {
            updateFreeSpace();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated by hand so rootLayout is kept; flyToDownloadManager adds and removes its moving
        // copy of the icon on this layout.
        rootLayout = (RelativeLayout) View.inflate(this, R.layout.activity_video_select_download, null);
        setContentView(rootLayout);
        ButterKnife.bind(this, rootLayout);

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Extras must be read before loadCategory, which uses videoDetail, categoryIndex and
        // videoInfo.
        readArguments(getIntent().getExtras());
        initExpandableList();
        updateFreeSpace();
        loadCategory();

        // Both listeners are registered on the manager singleton and removed again in onDestroy.
        VideoDownloadManager.getInstance().addStatusListener(downloadListener);
        VideoDownloadManager.getInstance().addDataCallback(dataChangeListener);
    }

    private void initExpandableList() {
        // Hides the default group arrow, the background and all dividers.
        mExpandableListView.setGroupIndicator(null);
        mExpandableListView.setBackgroundColor(Color.argb(0, 0, 0, 0));
        mExpandableListView.setChildDivider(new ColorDrawable(Color.TRANSPARENT));
        mExpandableListView.setDividerHeight(0);

        // only one chapter stays expanded at a time
        mExpandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // chapterAdapter is already set whenever a group expands, because the list has no
                // adapter and no groups until onCategoryLoaded.
                for (int i = 0; i < chapterAdapter.getGroupCount(); i++) {
                    if (i != groupPosition) {
                        mExpandableListView.collapseGroup(i);
                    }
                }
            }
        });
    }


    private void loadCategory() {
        // The emitter body runs on the scheduler passed to subscribeOn(...). That body does the database
        // query, and results are delivered through observeOn(...), so the adapter is built back on the
        // thread that scheduler stands for.
        subscription = Observable.create(new Observable.OnSubscribe<VideoDetail.VideoCategory>() {
            @Override
            public void call(Subscriber<? super VideoDetail.VideoCategory> emitter) {
                // Throws if categoryIndex is out of range or videoDetail is null. The error
                // reaches onError(Throwable) and is only logged, and the list stays empty.
                currentCategory = videoDetail.getVideos().get(categoryIndex);
                // Runs on the IO thread and fills downloadInfoMap before the category is emitted,
                // so the adapter starts with the saved statuses.
                loadDownloadInfos();

                emitter.onNext(currentCategory);
                emitter.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new LazyBaseLoader() {

                    public void onCategoryLoaded(VideoDetail.VideoCategory videoCategory) {
                        // Built on the main thread with the shared map. currentCategory is the
                        // same object as videoCategory, assigned on the IO thread before emission.
                        chapterAdapter = new VideoDownloadExpandableAdapter(videoInfo.getVideoId(),currentCategory.getChapters(), downloadInfoMap);
                        chapterAdapter.setActionListener( VideoSelectDownloadActivity.this);
                        mExpandableListView.setAdapter(chapterAdapter);
                        expandCurrentChapter();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtils.logError(getClass().getSimpleName(), e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        onCategoryLoaded((VideoDetail.VideoCategory) obj);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    private void loadDownloadInfos() {
        StringBuilder videoIdsBuilder = new StringBuilder();

        // builds a quoted, comma separated list of the category's video ids
        for (VideoDetail.VideoCategory.ChaptersBean chaptersBean : currentCategory.getChapters()) {
            List<VideoDetail.VideoCategory.ChaptersBean.VideoItemBean> videos = chaptersBean.getVideos();
            if (!ListUtils.isEmpty(videos)) {
                for (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItemBean : videos) {
                    // sqlEscapeString wraps each id in single quotes and doubles any quote inside
                    // it, so ids a and it's become 'a','it''s', once the trailing comma is
                    // trimmed.
                    videoIdsBuilder.append(DatabaseUtils.sqlEscapeString(String.valueOf(videoItemBean.getPolyvId()))).append(",");
                }
            }
        }

        // Removes the trailing comma. If no chapter has videos the builder is empty, and so is
        // the list.
        String videoIds = videoIdsBuilder.substring(0, Math.max(0, videoIdsBuilder.length() - 1));

        ConcurrentHashMap<String, VideoDownloadInfo> result =
                VideoDBManager.getInstance().queryDownloadInfos(videoIds);

        // The map is cleared and refilled rather than replaced, so the object shared with the
        // listener and the adapter stays the same.
        downloadInfoMap.clear();
        downloadInfoMap.putAll(result);
    }

    /**
     * 默认展开当前播放的章节
     */
    private void expandCurrentChapter() {
        // Runs 200 ms later on the UI thread. Any failure inside, such as a chapter whose video
        // list is null, is caught and logged.
        mExpandableListView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int currentChapterIndex = 0;

                    List<VideoDetail.VideoCategory.ChaptersBean> chapters = currentCategory.getChapters();
                    if (!ListUtils.isEmpty(chapters)) {

                        // Finds the chapter that holds the current video. The outer loop keeps
                        // going after a match, so if the id occurs in several chapters the last
                        // one wins; with no match, chapter 0 is expanded.
                        for (int i = 0; i < chapters.size(); i++) {
                            VideoDetail.VideoCategory.ChaptersBean chaptersBean = chapters.get(i);
                            List<VideoDetail.VideoCategory.ChaptersBean.VideoItemBean> videos =
                                    chaptersBean.getVideos();
                            for (VideoDetail.VideoCategory.ChaptersBean.VideoItemBean videoItemBean : videos) {
                                // An empty current id ends only the inner loop; the outer loop
                                // still visits every chapter, and the index stays 0.
                                if (StringUtils.isEmpty(videoInfo.getVideoId())) {
                                    break;
                                }
                                if (videoItemBean.getPolyvId().equalsIgnoreCase(videoInfo.getVideoId())) {
                                    currentChapterIndex = i;
                                    break;
                                }
                            }
                        }

                        if (mExpandableListView != null) {
                            // Expanding fires onGroupExpand, which collapses every other group.
                            mExpandableListView.expandGroup(currentChapterIndex, true);
                        }

                    }
                } catch (Exception e) {
                    LogUtils.logClassError(getClass(), e);
                }
            }
        }, 200);

    }

    @SuppressWarnings("SuspiciousNameCombination")
    public void updateFreeSpace() {
        // Called from onCreate and each time the manager reports a data change; a trailing comma
        // follows the formatted size.
        long freeSpace = VideoDownloadManager.getInstance().getFreeSpace();
        String result = Formatter.formatFileSize(mTvFreeSpace.getContext(), freeSpace);
        mTvFreeSpace.setText(getString(R.string.freeSpace) + result + ",");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending load from delivering into the destroyed activity.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        VideoDownloadManager.getInstance().removeStatusListener(downloadListener);
        VideoDownloadManager.getInstance().removeDataCallback(dataChangeListener);

        EventBus.getDefault().unregister(this);
        if (chapterAdapter != null) {
            // Releases the listeners the adapter holds; it is null if loading never reached
            // onCategoryLoaded.
            chapterAdapter.unregisterListeners();
        }
    }

    @Override
    public void onActionClick(ImageView button, OriginalVideoBean originalVideoBean, VideoDownloadInfo videoDownloadInfo) {
        DownloadActions.DownloadAction downloadAction = null;

        // No record means the video was never queued, so the tap starts a download. Otherwise each
        // status maps to an action: Waiting to Cancel, Downloading to Pause, Paused to Resume,
        // Error to ErrorRetry. Finished leaves the action null, so nothing is sent, and unlisted
        // statuses fall back to Download.
        if (videoDownloadInfo == null) {
            downloadAction = DownloadActions.DownloadAction.Download;
        } else {
            switch (videoDownloadInfo.getDownloadStatus()) {
                case Waiting:
                    downloadAction = DownloadActions.DownloadAction.Cancel;
                    break;
                case Downloading:
                    downloadAction = DownloadActions.DownloadAction.Pause;
                    break;
                case Paused:
                    downloadAction = DownloadActions.DownloadAction.Resume;
                    break;
                case Finished:

                    break;
                case Error:
                    downloadAction = DownloadActions.DownloadAction.ErrorRetry;
                    break;
                default:
                    downloadAction = DownloadActions.DownloadAction.Download;
            }
        }

        if (downloadAction != null) {
            // Only a new Download checks haveDownloadRole and plays the animation. Without the
            // role a toast is shown and no action reaches the service.
            if (downloadAction == DownloadActions.DownloadAction.Download) {
                if (!originalVideoBean.haveDownloadRole()) {
                    ToastUtils.showToast(getString(R.string.downloadNoPermission), Toast.LENGTH_SHORT);
                    return;
                } else {
                    flyToDownloadManager(button);
                }

            }
            VideoDownloadService.sendVideoAction(this, originalVideoBean, downloadAction);
        }
    }



    /**
     * Marks the newly selected video in the list. Empty ids, and calls made before the adapter
     * exists, are ignored.
     */
    @Override
    public void onVideoChanged(String selectedVideoId) {
        if (!TextUtils.isEmpty(selectedVideoId)) {
            if (chapterAdapter != null) {
                chapterAdapter.setSelectedVideoId(selectedVideoId);
                chapterAdapter.notifyDataSetInvalidated();
            }

        }
    }

    @OnClick(R.id.tv_download_manager)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_download_manager:

                // Opens the download screen on tab index 1.
                VideoDownloadActivity.launch(this, 1);
                break;
        }
    }




    private void flyToDownloadManager(final ImageView button) {

        // A temporary copy of the tapped icon is added to rootLayout with no layout rules, so it
        // rests at the layout's top-left, and the translations below move it from there.
        final ImageView view = new ImageView(this);
        view.setImageDrawable(button.getDrawable());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        rootLayout.addView(view, params);
        int[] root = new int[2];
        rootLayout.getLocationInWindow(root);

        int[] start = new int[2];
        button.getLocationInWindow(start);
        int[] end = new int[2];
        mTvDownloadManager.getLocationInWindow(end);


        // Turns window coordinates into rootLayout coordinates. Example: root at (0, 80), a 40x40
        // button at (100, 600) and a 100-wide label at (300, 1000) give a start of (120, 540) and
        // an end of (320, 920). The widths and heights are divided as ints before being added.
        float startX = start[0] - root[0] + button.getWidth() / 2;
        float startY = start[1] - root[1] + button.getHeight() / 2;
        float toX = end[0] - root[0] + mTvDownloadManager.getWidth() / 5;
        float toY = end[1] - root[1];


        Path path = new Path();
        path.moveTo(startX, startY);

        // The control point sits at the horizontal midpoint and at the start height, (220, 540) in
        // the example, so the icon first moves sideways and then curves toward the label.
        path.quadTo((startX + toX) / 2, startY, toX, toY);

        final PathMeasure pathMeasure = new PathMeasure(path, false);

        // Animates the distance along the curve from 0 to its full length over 500 ms at constant
        // speed; each frame reads the point at that distance into mCurrentPosition.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, pathMeasure.getLength());
        valueAnimator.setDuration(500);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                pathMeasure.getPosTan(value, mCurrentPosition, null);

                // The translations place the copy's top-left corner on the current curve point.
                view.setTranslationX(mCurrentPosition[0]);
                view.setTranslationY(mCurrentPosition[1]);
            }
        });
        valueAnimator.start();


        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Scales the label about its centre to 110% over 300 ms, and the single reverse
                // repeat brings it back to full size; the copy is then removed from rootLayout.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleAnimation.setRepeatCount(1);
                scaleAnimation.setDuration(300L);
                scaleAnimation.setFillAfter(true);
                scaleAnimation.setRepeatMode(Animation.REVERSE);
                mTvDownloadManager.startAnimation(scaleAnimation);
                rootLayout.removeView(view);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

    }

    @Override
    public void finish() {
        super.finish();
        // Pairs a slide-out exit with the push_bottom_in entry used by start and startWithDetail.
        overridePendingTransition(0, R.anim.push_bottom_out);
    }
}
