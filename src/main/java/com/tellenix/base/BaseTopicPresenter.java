/*
 * Base for the modes of the topic page. The page calls a mode through TopicPageDelegate and
 * TopicListener, and the mode extends this class, supplying its topic list and overriding the
 * hooks and flags it needs. It keeps the hosting activity and bell from construction and reads
 * live page state through topicView. setTopicView must fill topicView before any method reads it,
 * such as getCurrentTopic or the default getChapterInfoMap. Several interface methods forward to
 * an overridable twin, e.g. getTopics to getTopicList and getChapterInfo to getUserChapterInfo.
 */
package com.tellenix.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.eslog.UserChapterInfo;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.business.ChapterLimitHelper;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.callback.TopicListener;
import com.tellenix.callback.TopicPageDelegate;
import com.tellenix.callback.TopicPageView;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.EverStarApplication;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.net.task.FeedIdLoadTask;
import com.tellenix.ui.activity.PapersActivity;
import com.tellenix.ui.dialog.SubmitResultDialog;
import com.tellenix.ui.widget.CommonDialog;
import com.tellenix.ui.widget.TopicTimer;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract: onTopicChanged and getDoTopicInfo from TopicPageDelegate and onTopicAnswered from
 * TopicListener have no body here, so every concrete mode must provide them along with
 * getTopicList.
 */
public abstract class BaseTopicPresenter implements TopicPageDelegate, TopicListener {
    final protected Topic3Activity activity;
    final protected BaseTopicDoorBell bell;
    /**
     * Null until setTopicView runs; anything that reads it before then throws
     * NullPointerException.
     */
    protected TopicPageView topicView;
    /** The screen's state as the modes read it: progress info, topics, timer (from topicView). */
    protected final TopicState topicState = new TopicState();

    /**
     * Inner class: each getter reads topicView at call time and caches nothing, so it reflects the
     * page's current list, info and timer.
     */
    public class TopicState {
        public DoTopicInfo getDoTopicInfo() { return topicView.getTopicInfo(); }
        public ArrayList<TopicEntity> getTopicEntities() { return topicView.getTopicList(); }
        public TopicTimer getTimer() { return topicView.getTimer(); }
    }

    /** The topics of this mode; runs off the main thread. */
    public abstract List<TopicEntity> getTopicList();

    @Override
    public List<TopicEntity> getTopics() { return getTopicList(); }

    /** Before the topics are loaded: nothing; once loaded (unbindLayouts) the mode lays out its views in initLayout. */
    @Override
    public void bindLayouts(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) { }

    @Override
    public void unbindLayouts(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) { initLayout(container, bottomContainer, assistLayout); }

    /**
     * Empty by default; a mode adds its own views to the three layouts here.
     */
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) { }

    /**
     * Not part of TopicPageDelegate; empty unless a mode overrides it.
     */
    public void onPause() { }

    /** Runs with the save task off the main thread: a mode uploads its answers here once they are submitted. */
    public void submitAnswerIfNeeded() { }

    /**
     * Returns false unless overridden, so a mode that keeps this default never reports its topics
     * as complete.
     */
    @Override
    public boolean isComplete(ArrayList<TopicEntity> topicList, DoTopicInfo info) { return false; }

    @Override
    public void refresh() { }

    @Override
    public void addFooter(FrameLayout mFooterLayout) { }

    @Override
    public void onResume() { }

    @Override
    public void hideLoading() { }

    /**
     * topicView is not set here; chain setTopicView after construction.
     */
    public BaseTopicPresenter(Topic3Activity activity, BaseTopicDoorBell bell) {
        this.activity = activity;
        this.bell = bell;
    }

    /**
     * Returns this so construction and wiring fit in one expression, e.g. new SomeMode(activity,
     * bell).setTopicView(view).
     */
    public BaseTopicPresenter setTopicView(TopicPageView topicView) {
        this.topicView = topicView;
        return this;
    }

    @Override
    public void onPrepare(Context context, BaseTopicDoorBell topicDoorBell) {

    }

    /**
     * Does nothing for a null topic. The link is built from the product type and the topic's
     * chapter and question ids. The context is cast to Activity, so a non-Activity context throws
     * ClassCastException.
     */
    @Override
    public void share(Context activity, BaseTopicDoorBell topicDoorBell, TopicEntity currentTopic) {
        if (currentTopic != null) {
            String shareContent, shareUrl;
            shareContent = activity.getString(R.string.share_language);
            String productType = EverStarApplication.appProduct.getProductType();
            shareUrl = ApiUrls.qidUrl(productType, currentTopic.getChapterId(), currentTopic.getQuestionId());
            CommonDialog.showShareDialog((Activity) activity, shareUrl, shareContent, R.drawable.ic_launcher, 4, null);
        }
    }

    @Override
    public UserChapterInfo getChapterInfo(BaseTopicDoorBell topicDoorBell) {
        return getUserChapterInfo(topicDoorBell);
    }

    /** The name the modes override for getChapterInfo. */
    public UserChapterInfo getUserChapterInfo(BaseTopicDoorBell topicDoorBell) {
        // A mode that does not override this gets null from getChapterInfo.
        return null;
    }

    /**
     * doTopicInfo is cast to ExamInfo, so this works only for exam progress; any other DoTopicInfo
     * throws ClassCastException.
     */
    public void showScoreDialog(DoTopicInfo doTopicInfo, ArrayList<TopicEntity> topicEntityList, String examCode) {
        SubmitResultDialog dialog = SubmitResultDialog.newInstance((ExamInfo) doTopicInfo, this.bell, topicEntityList, examCode);

        dialog.show(activity.getSupportFragmentManager(), "TopicShowScoreDialogFragment");

    }

    /**
     * Skipped without error when the activity has no support action bar; setSubtitle below follows
     * the same rule.
     */
    protected void setTitle(CharSequence title) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> getChapterMap() {
        return getChapterInfoMap();
    }

    /** The name the modes override for getChapterMap. */
    public Map<String, ChaperInfoNew.ListBean> getChapterInfoMap() {
        // Default: chapter entries looked up from the topics currently on the page.
        return TopicDataHelper.fetchQuestionsByEntities(activity, topicView.getTopicList());
    }

    protected void setSubtitle(CharSequence subtitle) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(subtitle);
        }
    }

    /**
     * Defaults for answer display, timer and swiping; a mode overrides whichever it turns off.
     */
    @Override
    public boolean isAnswerVisible() {
        return true;
    }

    @Override
    public boolean isTimerEnabled() {
        return true;
    }

    @Override
    public boolean isSwipeEnabled() {
        return true;
    }

    /**
     * Indexes the page's topic list by the progress position, e.g. position 3 gives the fourth
     * topic; a position outside the list throws IndexOutOfBoundsException.
     */
    protected TopicEntity getCurrentTopic() {
        return topicView.getTopicList().get(topicView.getTopicInfo().getPosition());
    }

    /**
     * Only for bells that are HasChapterTopicDoorBell; any other bell throws ClassCastException
     * here, before the task starts.
     */
    protected void openPapers() {
        final HasChapterTopicDoorBell topicDoorBell = (HasChapterTopicDoorBell)this.bell;

        FeedIdLoadTask feedIdLoadTask = new FeedIdLoadTask(activity, null) {
            @Override
            protected Object doInBackground() {
                int chapterId = topicDoorBell.getChapterId();

                // Adds a fixed half-second delay before the lookup, on the background thread.
                SystemClock.sleep(500);
                return ChapterLimitHelper.getInstance(activity)
                        .getPointForChapter(chapterId, topicDoorBell.getEntrancePageset());


            }

            @Override
            protected void onPostExecute(Object data) {
                super.onPostExecute(data);

                // This screen is finished first; it is still the Context used to start
                // PapersActivity below.
                activity.finish();
                Point feedId = null;
                if (data != null) {
                    feedId = (Point) data;
                }

                // When a point was found, PapersActivity gets it along with the entrance page set;
                // otherwise it starts with the page set alone.
                if (feedId != null) {
                    PapersActivity.start(activity, topicDoorBell.getEntrancePageset(), feedId);
                } else {
                    PapersActivity.start(activity, topicDoorBell.getEntrancePageset());
                }
            }
        };


        feedIdLoadTask.execute();
    }

    protected boolean canExit() {
        return true;
    }

}
