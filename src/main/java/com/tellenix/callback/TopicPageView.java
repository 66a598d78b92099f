/*
 * What a topic page offers its mode: the topic list, progress info and timer, plus commands to
 * select a topic, reset, switch exam mode and stop the timer.
 */
package com.tellenix.callback;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.ui.widget.TopicTimer;

import java.util.ArrayList;

public interface TopicPageView {
    void selectTopic(int position, boolean animate); //选择某道题

    void reset();//重置

    void setExamMode(boolean exam, boolean animate);

    boolean canAnswer(boolean isOnEscapeClick);

    ArrayList<TopicEntity> getTopicList();

    DoTopicInfo getTopicInfo();

    TopicTimer getTimer();

    void stopTimer();
}
