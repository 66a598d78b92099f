/*
 * Draws one numbered bubble in an answer card and reports taps by question index. setData supplies
 * the question and whether answers are revealed. update picks the colours from that, and onClick
 * hands the index to the callback set by setCallback.
 */
package com.tellenix.ui.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.callback.ProgressCallback;
import com.tellenix.util.StringUtils;
import com.sytatia.escode.R;

public class TcardViewholder extends BaseViewHolder {


    @Bind(R.id.textview)
    TextView mTextView;

    private TopicEntity topicEntity;
    private boolean showAnswer;
    private BaseTopicDoorBell doorBell;
    private ProgressCallback callback;

    public TcardViewholder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }


    @Override
    public void update() {
        if (null != topicEntity) {
            mTextView.setText(topicEntity.getIndex() + "");

            // The white style is applied first on every update, so a bubble never keeps the
            // colours of the question it showed before. The branches below override it when they
            // apply.
            mTextView.setBackgroundResource(R.drawable.shape_circle_4_tcard_while);
            mTextView.setTextColor(mTextView.getResources().getColor(com.oblelio.ccvideo.R.color.colorPrimary));
            if (!StringUtils.isEmpty(topicEntity.getUserAnswer())) {
                mTextView.setTextColor(mTextView.getResources().getColor(com.oblelio.ccvideo.R.color.white));
                mTextView.setBackgroundResource(R.drawable.shape_circle_4_tcard_blue);
            }
            // With answers revealed, an answered question turns green when the user's answer
            // exactly equals the right one, and red otherwise. An unanswered question stays white
            // even then.
            if (showAnswer && !StringUtils.isEmpty(topicEntity.getUserAnswer())) {
                if (TextUtils.equals(topicEntity.getUserAnswer(), topicEntity.getRightAnswer())) {
                    mTextView.setBackgroundResource(R.drawable.shape_circle_4_tcard_green);
                } else {
                    mTextView.setBackgroundResource(R.drawable.shape_circle_4_tcard_red);
                }
            }
        }
    }

    public void setData(TopicEntity topicEntity, boolean showAnswer, BaseTopicDoorBell doorBell) {
        this.topicEntity = topicEntity;
        this.showAnswer = showAnswer;
        this.doorBell = doorBell;
    }

    public void setCallback(ProgressCallback callback) {
        this.callback = callback;
    }

    @OnClick(R.id.rl_root)
    public void onClick() {
        if (null != callback) {
            // Nothing happens without a callback. The value passed is the question's own index,
            // not the row's adapter position.
            callback.onProgress(topicEntity.getIndex());
        }
    }
}
