/*
 * Contract between the topic page and the mode that drives it. The page asks the mode for topics,
 * chapter data and progress info, and queries its flags for answers, timer and swiping. It also
 * hands the mode its layouts, lifecycle calls and topic changes. BaseTopicPresenter gives defaults
 * for most of these methods.
 */
package com.tellenix.callback;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.eslog.UserChapterInfo;
import com.tellenix.bean.topicInfo.DoTopicInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public interface TopicPageDelegate {

    public void refresh();

    public boolean isComplete(ArrayList<TopicEntity> topicList, DoTopicInfo info);

    public boolean isAnswerVisible();

    public boolean isTimerEnabled();

    public boolean isSwipeEnabled();

    public void addFooter(FrameLayout mFooterLayout);

    public List<TopicEntity> getTopics();

    public void onResume();

    public void onPrepare(Context context, BaseTopicDoorBell topicDoorBell);

    public void hideLoading();

    /**
     * Receives the previous position and the topic now shown.
     */
    public  void onTopicChanged(int oldPosition, TopicEntity newTopic);

    public void share(Context activity, BaseTopicDoorBell topicDoorBell , TopicEntity mCurrentTopic);

    public UserChapterInfo getChapterInfo(BaseTopicDoorBell topicDoorBell);

    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell topicDoorBell);

    Map<String, ChaperInfoNew.ListBean> getChapterMap();

    /**
     * Both methods take the same three layouts; in BaseTopicPresenter only unbindLayouts does
     * work, passing them on to initLayout.
     */
    void bindLayouts(RelativeLayout mBottomContainerLayout, FrameLayout mFooterLayout, FrameLayout mHeadLayout);
    void unbindLayouts(RelativeLayout mBottomContainerLayout, FrameLayout mFooterLayout, FrameLayout mHeadLayout);

}
