package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellenix.bean.TopicEntity;
import com.tellenix.callback.TopicPageView;
import com.sytatia.escode.R;

/**
 * Bottom bar of the answering modes (layout_topic_bottom): the answer card, the current topic's
 * favourite switch and the hand-in button (tv_topic_submit, bound by the exam modes).
 */
class TopicBottomBar {
    final RelativeLayout view;
    private final TextView favorite;
    private final TopicPageView topicView;

    TopicBottomBar(Context context, final TopicPageView topicView, ViewGroup parent) {
        this.topicView = topicView;
        // Inflated against its parent, so the bar keeps its own 48dp height there.
        view = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_topic_bottom, parent, false);
        favorite = (TextView) view.findViewById(R.id.tv_topic_favorite);
        // The answer card button only hands over to the page view's reset.
        view.findViewById(R.id.tv_topic_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topicView.reset();
            }
        });
        favorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position from the topic info must index the shown list, or get throws
                // IndexOutOfBoundsException.
                TopicEntity topic = topicView.getTopicList().get(topicView.getTopicInfo().getPosition());
                topicView.canAnswer(!topic.isMyFavorite());
                // Refreshes the label from the entity's flag as it stands after the call above.
                showFavorite(topic);
            }
        });
    }

    /**
     * Only sets the label from isMyFavorite; it changes no favourite state.
     */
    void showFavorite(TopicEntity topic) {
        favorite.setText(topic.isMyFavorite() ? R.string.topic_favorited : R.string.topic_favorite);
    }
}
