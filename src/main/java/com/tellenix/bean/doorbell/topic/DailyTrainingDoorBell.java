/*
 * Carries the topic mode and one daily-training item to the daily-training screen, where
 * DailyTrainingInfo copies them. The zone id it reports is that item's test id. The item must be
 * set, through the two-argument constructor or setListBean, before getTestId or getZoneId is
 * called, or those calls dereference a null item.
 */
package com.tellenix.bean.doorbell.topic;

import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.enumerate.TopicMode;

public class DailyTrainingDoorBell extends BaseTopicDoorBell implements ZoneIdProvider {

    TopicMode mTopicMode;
    DailyTrainingItemBean mListBean;

    public DailyTrainingDoorBell(TopicMode topicMode) {
        mTopicMode = topicMode;
    }

    //构造函数
    public DailyTrainingDoorBell(TopicMode topicMode, DailyTrainingItemBean listBean) {
        mTopicMode = topicMode;
        mListBean = listBean;
    }


    public DailyTrainingItemBean getListBean() {
        return mListBean;
    }


    public String getTestId() {
        return mListBean.getTestId();
    }

    @Override
    public TopicMode getTopicMode() {
        return mTopicMode;
    }


    @Override
    public String getZoneId() {
        return getTestId();
    }

    /**
     * Returns this, so the item can be chained onto the one-argument constructor.
     */
    public DailyTrainingDoorBell setListBean(DailyTrainingItemBean listBean) {
        mListBean = listBean;
        return this;
    }

    @Override
    public DailyTrainingDoorBell setTopicMode(TopicMode topicMode) {
        mTopicMode = topicMode;
        return this;
    }
}
