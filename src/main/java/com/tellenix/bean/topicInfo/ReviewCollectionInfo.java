package com.tellenix.bean.topicInfo;

/**
 * Position in the favourites (TopicMode.ReviewCollection).
 */
public class ReviewCollectionInfo extends DoTopicInfo {

    /**
     * Takes no arguments, so it keeps nothing beyond DoTopicInfo's own state.
     */
    public ReviewCollectionInfo() {
    }
}
