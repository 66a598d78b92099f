/*
 * Practice mode for questions chosen by a ranking type taken from the doorbell. The title, session
 * info and question list all come from that type. The chapter map is built from whatever entities
 * `topicState` holds at the time of the call. Unlike the collection, note and wrong-question
 * modes, this one does not set answers to show.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.NetRankTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.mvp.presenter.activity.Topic3Activity;

import java.util.List;
import java.util.Map;

/**
 * 按排行榜类型加载题目的模式
 */
public class NetRankModePerformer extends BasePracticeModePerformer {
    /**
     * Typed doorbell; the constructor cast throws for any other doorbell type.
     */
    private final NetRankTopicDoorBell doorBell;


    public NetRankModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        this.doorBell = (NetRankTopicDoorBell) doorBell;
    }

    @Override
    public void setupLayout(RelativeLayout container, FrameLayout bottomContainer,
                            FrameLayout assistLayout) {
        super.setupLayout(container, bottomContainer, assistLayout);
        // The title string comes from the ranking type, so each ranking shows its own heading.
        setTitle(activity.getString(doorBell.getTopicNetRankType().getStringId()));
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        return TopicDataHelper.loadViewRankInfo(activity, doorBell);
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> getChapterInfoMap() {
        // Reads the entities currently in `topicState`, so the map reflects only the questions
        // already loaded.
        return TopicDataHelper.fetchQuestionsByEntities(activity,
                topicState.getTopicEntities());
    }

    @Override
    public List<TopicEntity> getTopicList() {
        // The loaded list is returned unchanged: answers are not forced visible.
        List<TopicEntity> topics = TopicRecordRepository.loadNetRankTopics(activity, doorBell.getTopicNetRankType());
        return topics;
    }
}
