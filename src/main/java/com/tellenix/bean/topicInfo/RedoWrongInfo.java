package com.tellenix.bean.topicInfo;

/**
 * Position in the wrong-topic set (TopicMode.RedoWrong).
 */
public class RedoWrongInfo extends DoTopicInfo {

    /**
     * Takes no arguments, so it keeps nothing beyond DoTopicInfo's own state.
     */
    public RedoWrongInfo() {
    }
}
