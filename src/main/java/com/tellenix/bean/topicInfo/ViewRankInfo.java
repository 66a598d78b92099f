package com.tellenix.bean.topicInfo;

/**
 * Position in a ranking's topics (TopicMode.ViewRank).
 */
public class ViewRankInfo extends DoTopicInfo {

    /**
     * Takes no arguments, so it keeps nothing beyond DoTopicInfo's own state.
     */
    public ViewRankInfo() {
    }
}
