/*
 * Reviews a finished daily test. Progress comes from the daily-training info for the bell, and the
 * topics are the test's questions loaded by its test id, each with its answer shown. The title is
 * fixed and no timer runs. As a practice-like mode, answering locks the page and a right answer
 * moves on.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.List;

/**
 * 每日一练回顾: a finished daily test looked over, every topic with the user's answer and the right
 * one (TopicMode.DailyTrainingReview).
 */
public class DailyTrainingReviewModePerformer extends BasePracticeModePerformer {
    private final DailyTrainingDoorBell doorBell;

    /**
     * The bell must be a DailyTrainingDoorBell with its list bean or the cast throws.
     */
    public DailyTrainingReviewModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        this.doorBell = (DailyTrainingDoorBell) doorBell;
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        return TopicDataHelper.loadDailyTrainingInfo(activity, doorBell);
    }

    @Override
    public void setupLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        // Replaces the chapter-name title of the base class, so this mode needs no chapter bell
        // for its title.
        setTitle(activity.getString(R.string.topic_daily_review));
    }

    @Override
    public boolean isTimerEnabled() {
        return false;
    }

    @Override
    public List<TopicEntity> getTopicList() {
        List<TopicEntity> topics = TopicDataHelper.loadDailyTestQuestions(activity.getApplicationContext(), doorBell.getTestId());
        // A null or empty list is returned as it is; otherwise every topic opens with its answer
        // shown.
        if (!ListUtils.isEmpty(topics)) {
            for (TopicEntity entity : topics) {
                entity.setShowAnswer(true);
            }
        }
        return topics;
    }
}
