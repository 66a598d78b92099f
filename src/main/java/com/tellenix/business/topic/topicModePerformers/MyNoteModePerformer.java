/*
 * Shows the questions the user has taken notes on, each with its answer revealed. Questions load
 * for the doorbell's topic source and the session info comes from the notes loader. The MyNote
 * page title is set in `initLayout`.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.PageSet;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.util.ListUtils;

import java.util.List;

/**
 * 《我的笔记》题目查看模式
 */
public class MyNoteModePerformer extends TopicListModePerformer {
    public MyNoteModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
    }

    @Override
    public void onTopicChanged(int preTopicPosition, TopicEntity currentTopicEntity) {
        // Adds nothing to the base behaviour when the current question changes.
        super.onTopicChanged(preTopicPosition, currentTopicEntity);
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer,
                           FrameLayout assistLayout) {
        super.initLayout(container, bottomContainer, assistLayout);
        // Set after the base layout is built, replacing the title with the MyNote page string.
        setTitle(activity.getString(PageSet.MyNote.getStringId()));
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        // Builds the info from the inherited doorbell; the argument is unused.
        return TopicDataHelper.loadLookUpNotesInfo(activity, doorBell);
    }

    @Override
    public List<TopicEntity> getTopicList() {
        List<TopicEntity> topics =
                TopicRecordRepository.loadNoteTopics(activity,
                        doorBell.getGatherTopicSource());
        // Null or empty results skip the loop; otherwise every note question is marked to show its
        // answer.
        if (!ListUtils.isEmpty(topics)) {
            for (TopicEntity entity : topics) {
                entity.setShowAnswer(true);
            }
        }
        return topics;
    }
}
