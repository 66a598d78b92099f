package com.tellenix.bean.doorbell.topic;

import com.tellenix.enumerate.TopicMode;
import com.tellenix.enumerate.TopicNetRankType;

/**
 * Door bell of the ranking mode (ViewRank): which ranking and the position to open at.
 */
public class NetRankTopicDoorBell extends BaseTopicDoorBell {

    private int position;
    private TopicNetRankType topicNetRankType;

    public NetRankTopicDoorBell(TopicNetRankType topicNetRankType, int position) {
        // The mode is fixed to ViewRank. The inherited setTopicMode can still change it.
        this.topicMode = TopicMode.ViewRank;
        this.topicNetRankType = topicNetRankType;
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public TopicNetRankType getTopicNetRankType() {
        return topicNetRankType;
    }
}
