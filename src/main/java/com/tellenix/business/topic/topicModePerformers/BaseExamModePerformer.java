package com.tellenix.business.topic.topicModePerformers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.tellenix.base.BaseTopicPresenter;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.ui.dialog.SubmitResultDialog;
import com.tellenix.util.TimeUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Exam-like modes: answers stay hidden until the answers are handed in (submitAnswers), which
 * scores them, shows every topic's answer and the result dialog. Leaving before handing in asks
 * first. The bottom bar (mRlTopicAnswer) holds the answer card and the hand-in button.
 */
public abstract class BaseExamModePerformer extends BaseTopicPresenter {

    /**
     * Protected so subclasses can reach the bar's views after initLayout.
     */
    protected RelativeLayout mRlTopicAnswer;
    private TopicBottomBar bottomBar;

    public BaseExamModePerformer(Topic3Activity activity, BaseTopicDoorBell bell) {
        super(activity, bell);
    }

    /**
     * Prepares a (re)started run; called once the topics are loaded and on restart.
     */
    public void init(Context context, BaseTopicDoorBell doorBell) {
    }

    @Override
    public void onPrepare(Context context, BaseTopicDoorBell topicDoorBell) {
        // init runs once the topics are loaded.
        init(context, topicDoorBell);
    }

    @Override
    public void unbindLayouts(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        // init runs again before the layouts are released, which covers the restart case.
        init(activity, bell);
        super.unbindLayouts(container, bottomContainer, assistLayout);
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer, FrameLayout assistLayout) {
        if (bell instanceof HasChapterTopicDoorBell) {
            setTitle(((HasChapterTopicDoorBell) bell).getChapterName());
        }
        // Each layout pass builds a new bar and replaces the field.
        bottomBar = new TopicBottomBar(activity, topicView, assistLayout);
        mRlTopicAnswer = bottomBar.view;
        mRlTopicAnswer.findViewById(R.id.tv_topic_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hand-in happens once; taps after submitting do nothing.
                if (!isSubmitted()) {
                    submitAnswers(topicState.getDoTopicInfo(), topicState.getTopicEntities());
                }
            }
        });
        // Whatever the assist layout held is replaced by the bar.
        assistLayout.removeAllViews();
        assistLayout.addView(mRlTopicAnswer);
    }

    protected boolean isSubmitted() {
        DoTopicInfo info = topicState.getDoTopicInfo();
        // Only infos implementing NeedSubmitAnswer can count as submitted; for others, back always
        // asks.
        return info instanceof DoTopicInfo.NeedSubmitAnswer && ((DoTopicInfo.NeedSubmitAnswer) info).isHasSubmit();
    }

    /**
     * Hands the answers in: counts them, marks an exam submitted, shows all answers and the
     * result dialog, which is returned.
     */
    protected SubmitResultDialog submitAnswers(DoTopicInfo info, List<TopicEntity> answerResults) {
        info.calclateTopicCountInfo(answerResults);
        // Only ExamInfo records the hand-in; for other infos isSubmitted stays false.
        if (info instanceof ExamInfo) {
            ((ExamInfo) info).setHasSubmit(true);
        }
        for (TopicEntity entity : answerResults) {
            entity.setShowAnswer(true);
        }
        // This reveals answers on the current page; other pages reveal theirs when reached, in
        // onTopicChanged.
        topicView.setExamMode(true, isAnswerLocked());
        // The timer stops so the time shown in the dialog is final.
        topicState.getTimer().stop();
        // The list is copied, but the entities themselves are shared.
        SubmitResultDialog dialog = SubmitResultDialog.newInstance(info, bell, new ArrayList<>(answerResults), getRemainTimeText());
        dialog.show(activity.getSupportFragmentManager(), "SubmitResultDialog");
        return dialog;
    }

    /** Whether the answers can no longer be changed once shown. */
    public boolean isAnswerLocked() {
        // A subclass may return false to let shown answers still change.
        return true;
    }

    /** The time text of the result dialog: the time used. */
    public String getRemainTimeText() {
        // This shows the elapsed time, whatever the method name says.
        return TimeUtils.formatDuration(topicState.getDoTopicInfo().getElapsedTime());
    }

    @Override
    public boolean isAnswerVisible() {
        // Answers stay hidden while answering; submitAnswers reveals them per entity.
        return false;
    }

    @Override
    public void onTopicAnswered(int position, TopicEntity topic, int viewType) {
        // Before the hand-in, an answer moves on to the next topic. This never happens from the
        // last topic or once answers are shown.
        if (!topic.isShowAnswer() && position < topicState.getTopicEntities().size() - 1) {
            topicView.selectTopic(position + 1, true);
        }
    }

    @Override
    public void onTopicChanged(int oldPosition, TopicEntity newTopic) {
        if (bottomBar != null) {
            bottomBar.showFavorite(newTopic);
        }
        // Pages made before the hand-in show the answer once reached.
        if (newTopic.isShowAnswer()) {
            // Pages made before the hand-in reveal the answer once they are reached.
            topicView.setExamMode(true, isAnswerLocked());
        }
    }

    /**
     * Back before handing in asks to hand in or leave; after it, back just leaves.
     */
    @Override
    public boolean isComplete(final ArrayList<TopicEntity> topicList, final DoTopicInfo info) {
        // Returning false lets back proceed as usual; returning true means the dialog handles it.
        if (isSubmitted()) {
            return false;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.topic_submit_confirm)
                .setPositiveButton(R.string.topic_submit, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The activity stays open so the result dialog can show.
                        submitAnswers(info, topicList);
                    }
                })
                .setNegativeButton("离开", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leaving this way submits nothing.
                        activity.finish();
                    }
                })
                .show();
        return true;
    }
}
