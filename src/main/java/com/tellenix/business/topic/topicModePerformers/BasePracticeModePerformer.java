/*
 * Sets the page title and adds a bottom bar with its hand-in button hidden when the layout is
 * built. After an answer, the answered page shows its answer locked, and a right answer moves to
 * the next page unless it is the last. Subclasses change the title through setupLayout and can
 * stop the automatic move through isAutoNextEnabled.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.base.BaseTopicPresenter;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.sytatia.escode.R;

import java.util.ArrayList;

/**
 * Practice-like modes: an answered topic shows its answer and analysis at once and, when right,
 * the next topic follows; the answer card sits at the bottom. Title: the chapter's name.
 */
public abstract class BasePracticeModePerformer extends BaseTopicPresenter {
    private TopicBottomBar bottomBar;

    public BasePracticeModePerformer(Topic3Activity activity, BaseTopicDoorBell bell) {
        super(activity, bell);
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        setupLayout(container, bottomContainer, assistLayout);
        bottomBar = new TopicBottomBar(activity, topicView, assistLayout);
        bottomBar.view.findViewById(R.id.tv_topic_submit).setVisibility(View.GONE);
        assistLayout.removeAllViews();
        assistLayout.addView(bottomBar.view);
    }

    public void setupLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        if (bell instanceof HasChapterTopicDoorBell) {
            setTitle(((HasChapterTopicDoorBell) bell).getChapterName());
        }
    }

    /** Whether a rightly answered topic moves on to the next. */
    public boolean isAutoNextEnabled() {
        return true;
    }

    @Override
    public void onTopicAnswered(int position, TopicEntity topic, int viewType) {
        // The answer becomes visible and locked right after any answer, whether right or wrong.
        topicView.setExamMode(true, true);
        ArrayList<TopicEntity> topics = topicState.getTopicEntities();
        // Moves on only when the answer string equals the right one exactly: with right answer AB,
        // an answer of AB moves on but A does not. The last topic never moves on.
        if (isAutoNextEnabled() && position < topics.size() - 1
                && topic.getUserAnswer() != null && topic.getUserAnswer().equals(topic.getRightAnswer())) {
            topicView.selectTopic(position + 1, true);
        }
    }

    @Override
    public void onTopicChanged(int oldPosition, TopicEntity newTopic) {
        // bottomBar stays null until initLayout runs.
        if (bottomBar != null) {
            bottomBar.showFavorite(newTopic);
        }
    }
}
