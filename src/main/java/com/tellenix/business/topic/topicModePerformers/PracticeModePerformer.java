/*
 * Supplies the chapter-practice mode with its data. The constructor narrows the door bell to one
 * that carries a chapter. Both overrides then pass that bell's chapter and mode on to the loaders
 * for saved progress and for the chapter's topics.
 */
package com.tellenix.business.topic.topicModePerformers;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.mvp.presenter.activity.Topic3Activity;

import java.util.List;

/**
 * 章节练习: practise the questions of one chapter (TopicMode.Practice, the default mode).
 */
public class PracticeModePerformer extends BasePracticeModePerformer {
    private final HasChapterTopicDoorBell doorBell;

    /**
     * The bell must be a HasChapterTopicDoorBell or the cast throws.
     */
    public PracticeModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        // The narrowed reference is kept so the chapter getters can be reached without casting at
        // each call.
        this.doorBell = (HasChapterTopicDoorBell) doorBell;
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        // The argument is ignored; the bell given to the constructor is used instead.
        return TopicDataHelper.loadPracticeInfo(activity, doorBell);
    }

    @Override
    public List<TopicEntity> getTopicList() {
        // Answers attached to the topics are those saved under the bell's mode, so different modes
        // on the same chapter show separate answers.
        return TopicRecordRepository.loadChapterTopics(activity, doorBell.getChapterId(), doorBell.getTopicMode());
    }
}
