package com.tellenix.bean.topicInfo;

import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;

/**
 * Progress of a chapter exam (TopicMode.Exam); once submitted its answers are shown and uploaded.
 */
public class ExamInfo extends HasChapterTopicInfo implements DoTopicInfo.NeedSubmitAnswer {

    /**
     * False until BaseExamModePerformer.submitAnswers sets it; a submitted exam then opens with
     * answers shown and gets uploaded.
     */
    private boolean hasSubmit;

    public ExamInfo(HasChapterTopicDoorBell bell) {
        super(bell.getChapterId(), bell.getChapterName(), bell.getCourseName(), bell.getEntrancePageset());
        // The mode is copied from the bell rather than fixed to Exam.
        setTopicMode(bell.getTopicMode());
    }

    @Override
    public boolean isHasSubmit() {
        return hasSubmit;
    }

    @Override
    public void setHasSubmit(boolean hasSubmit) {
        this.hasSubmit = hasSubmit;
    }
}
