package com.tellenix.business.topic.topicModePerformers;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.base.BaseTopicPresenter;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.SeekPstAndChSourceTDoorBell;
import com.tellenix.mvp.presenter.activity.Topic3Activity;

/**
 * Modes over a gathered list of topics (my wrong topics, favourites, notes): the topics show
 * their answers; the door bell gives the source and the position to open at.
 */
public abstract class TopicListModePerformer extends BaseTopicPresenter {
    protected final SeekPstAndChSourceTDoorBell doorBell;

    public TopicListModePerformer(Topic3Activity activity, BaseTopicDoorBell bell) {
        super(activity, bell);
        // Narrowed once here; a bell of any other type makes the constructor throw
        // ClassCastException.
        this.doorBell = (SeekPstAndChSourceTDoorBell) bell;
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        // All layout goes through setupLayout, which subclasses override; the default adds
        // nothing.
        setupLayout(container, bottomContainer, assistLayout);
    }

    public void setupLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
    }

    /**
     * A page change needs no work at this level.
     */
    @Override
    public void onTopicChanged(int oldPosition, TopicEntity newTopic) {
    }

    @Override
    public void onTopicAnswered(int position, TopicEntity topic, int viewType) {
        // Any answer, whatever its view type, switches the page view with setExamMode(true, true).
        topicView.setExamMode(true, true);
    }
}
