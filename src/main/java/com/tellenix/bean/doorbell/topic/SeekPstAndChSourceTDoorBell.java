package com.tellenix.bean.doorbell.topic;

import com.tellenix.enumerate.TopicMode;

/**
 * Door bell of the gathered-topic modes (wrong topics, favourites, notes): the position to open
 * at and the source the topics are gathered from (a chapter id, or null for all chapters).
 */
public class SeekPstAndChSourceTDoorBell extends BaseTopicDoorBell {

    private int position;
    private String gatherTopicSource;

    /**
     * The mode comes from the caller and is not checked here.
     */
    public SeekPstAndChSourceTDoorBell(TopicMode topicMode, int position, String gatherTopicSource) {
        this.topicMode = topicMode;
        this.position = position;
        this.gatherTopicSource = gatherTopicSource;
    }

    public int getPosition() {
        return position;
    }

    public String getGatherTopicSource() {
        return gatherTopicSource;
    }
}
