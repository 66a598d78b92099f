package com.tellenix.bean.topicInfo;

import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;

/**
 * Position in the daily tests' wrong set (TopicMode.DailyTrainingReviewWrongSet).
 */
public class DailyTrainingWrongSetInfo extends DoTopicInfo {

    /**
     * The doorbell is not read, so nothing of it is kept.
     */
    public DailyTrainingWrongSetInfo(DailyTrainingDoorBell doorBell) {
    }
}
