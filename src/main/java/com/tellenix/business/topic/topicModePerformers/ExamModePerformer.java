package com.tellenix.business.topic.topicModePerformers;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.util.ListUtils;

import java.util.List;

/**
 * 章节测验: an exam over one chapter (TopicMode.Exam); once handed in its answers are shown and
 * uploaded with the records.
 */
public class ExamModePerformer extends BaseExamModePerformer {
    private final HasChapterTopicDoorBell doorBell;

    /**
     * The bell must be a HasChapterTopicDoorBell or the cast throws.
     */
    public ExamModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        this.doorBell = (HasChapterTopicDoorBell) doorBell;
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        return TopicDataHelper.loadExamInfo(activity, doorBell);
    }

    @Override
    public List<TopicEntity> getTopicList() {
        // These are the topics of the bell's chapter, in the bell's mode.
        List<TopicEntity> topics = TopicRecordRepository.loadChapterTopics(activity, doorBell.getChapterId(), doorBell.getTopicMode());
        // A handed-in exam opens with its answers shown.
        if (!ListUtils.isEmpty(topics) && isSubmitted()) {
            for (TopicEntity entity : topics) {
                entity.setShowAnswer(true);
            }
        }
        return topics;
    }

    @Override
    public void submitAnswerIfNeeded() {
        // The cast holds because getDoTopicInfo returns the result of loadExamInfo.
        ExamInfo info = (ExamInfo) topicState.getDoTopicInfo();
        if (info != null && info.isHasSubmit()) {
            // Nothing is uploaded before the hand-in or when the info is missing.
            TopicRecordRepository.uploadAnswers(activity.getApplicationContext(), topicState.getTopicEntities(), false);
        }
    }
}
