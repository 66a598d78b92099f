/*
 * Builds a chapter's practice progress from a door bell, copying its chapter id, chapter name,
 * course name, entrance page set and topic mode.
 */
package com.tellenix.bean.topicInfo;

import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;

/**
 * Progress of practising one chapter (TopicMode.Practice).
 */
public class PracticeInfo extends HasChapterTopicInfo {

    public PracticeInfo(HasChapterTopicDoorBell bell) {
        super(bell.getChapterId(), bell.getChapterName(), bell.getCourseName(), bell.getEntrancePageset());
        setTopicMode(bell.getTopicMode());
    }
}
