/*
 * Shows the daily-training wrong set as a read-only review: every loaded question is marked to
 * show its answer, and swiping and auto-advance are both off. The session info comes from the
 * wrong-set loader and the questions from the current daily test. The chapter map is built from
 * whatever entities `topicState` holds when it is asked. Nothing is submitted or uploaded, and no
 * user chapter info is supplied.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.bean.eslog.UserChapterInfo;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.util.ListUtils;
import com.sytatia.escode.R;

import java.util.List;
import java.util.Map;

/**
 * 每日一练题目查看模式，题目均显示答案
 */
public class DailyTrainingPracticeModePerformer extends BasePracticeModePerformer {
    /**
     * Typed copy of the doorbell passed to the constructor, so the loaders get the daily-training
     * fields without casting on every call.
     */
    private final DailyTrainingDoorBell dailyTrainingDoorBell;


    public DailyTrainingPracticeModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        // Any other doorbell type throws ClassCastException here.
        dailyTrainingDoorBell = (DailyTrainingDoorBell) doorBell;
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        // Ignores the argument and always passes the stored daily-training doorbell.
        return TopicDataHelper.loadDailyTrainingWrongSetInfo(activity, dailyTrainingDoorBell);
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> getChapterInfoMap() {
        return TopicDataHelper.fetchQuestionsByEntities(
                activity.getApplicationContext(), topicState.getTopicEntities());
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isAutoNextEnabled() {
        return false;
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer,
                           FrameLayout assistLayout) {
        super.initLayout(container, bottomContainer, assistLayout);
        // Sets the title only after the base layout has been built.
        setTitle(container.getResources().getString(R.string.dt_test_wrongset));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public List<TopicEntity> getTopicList() {
        // A null or empty result skips the loop and is returned unchanged.
        List<TopicEntity> topicEntities = TopicDataHelper.loadCurrentDailyTestQuestions(activity.getApplicationContext());
        if (!ListUtils.isEmpty(topicEntities)) {
            for (TopicEntity entity : topicEntities) {
                entity.setShowAnswer(true);
            }
        }
        return topicEntities;
    }

    @Override
    public void submitAnswerIfNeeded() {
    }

    @Override
    public UserChapterInfo getUserChapterInfo(BaseTopicDoorBell baseTopicDoorBell) {
        return null;
    }
}
