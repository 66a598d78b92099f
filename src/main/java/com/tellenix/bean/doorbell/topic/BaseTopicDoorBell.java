package com.tellenix.bean.doorbell.topic;

import com.tellenix.enumerate.TopicMode;

import java.io.Serializable;

/**
 * Door bell of the topic screen (Topic3Activity): carries the mode it opens in; subclasses add
 * what the mode needs. Serializable, as it travels in the Intent.
 */
public class BaseTopicDoorBell implements Serializable {

    protected TopicMode topicMode;

    public TopicMode getTopicMode() {
        return topicMode;
    }

    /**
     * Returns this for chaining. The return type is BaseTopicDoorBell, so chaining loses the
     * subclass type.
     */
    public BaseTopicDoorBell setTopicMode(TopicMode topicMode) {
        this.topicMode = topicMode;
        return this;
    }
}
