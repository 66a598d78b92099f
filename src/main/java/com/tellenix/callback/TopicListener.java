/*
 * Notified with the position, topic and view type when a topic is answered.
 */
package com.tellenix.callback;

import com.tellenix.bean.TopicEntity;

public interface TopicListener {
    void onTopicAnswered(int position, TopicEntity topic, int viewType);
}
