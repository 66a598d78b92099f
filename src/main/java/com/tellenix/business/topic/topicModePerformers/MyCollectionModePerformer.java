/*
 * Shows the user's collected questions with their answers revealed. `getTopicList` loads the
 * collection for the doorbell's topic source and sets every entity to show its answer. Session
 * info comes from the review-collection loader, and the title comes from the MyCollection page
 * entry.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.PageSet;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.util.ListUtils;

import java.util.List;

/**
 * 《我的收藏》题目查看模式
 */
public class MyCollectionModePerformer extends TopicListModePerformer {
    public MyCollectionModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
    }

    @Override
    public void setupLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        super.setupLayout(container, bottomContainer, assistLayout);
        // Applied after the base setup so the page's own title is used.
        setTitle(activity.getString(PageSet.MyCollection.getStringId()));
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        // Uses the inherited doorbell; the argument is ignored.
        return TopicDataHelper.loadReviewCollectionInfo(activity, doorBell);
    }

    @Override
    public List<TopicEntity> getTopicList() {
        List<TopicEntity> topics =
                TopicRecordRepository.loadCollectionTopics(activity,
                        doorBell.getGatherTopicSource());
        // A null or empty list skips the loop and is returned as is.
        if (!ListUtils.isEmpty(topics)) {
            for (TopicEntity entity : topics) {
                entity.setShowAnswer(true);
            }
        }
        return topics;
    }
}
