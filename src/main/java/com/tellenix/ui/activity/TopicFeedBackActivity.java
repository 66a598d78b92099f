/*
 * Reuses the feedback form for a report on one question. The static start puts the question and
 * chapter ids into the intent, the toolbar title is swapped, and each submit builds its task with
 * the question id read back from that intent.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.tellenix.net.task.SubmitAdviceTask;
import com.sytatia.escode.R;

/**
 * Reports an error in one question: the feedback form, posted with the question's id.
 */
public class TopicFeedBackActivity extends SoftFeedbackActivity {
    public static final String EXTRA_QUESTION_ID = "questionId";
    public static final String EXTRA_CHAPTER_ID = "chapterId";

    public static void start(String questionId, String chapterId, Activity activity) {
        Intent intent = new Intent(activity, TopicFeedBackActivity.class);
        intent.putExtra(EXTRA_QUESTION_ID, questionId);
        intent.putExtra(EXTRA_CHAPTER_ID, chapterId);
        activity.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.topic_feedback_title;
    }

    @Override
    protected SubmitAdviceTask createTask(String advice, String contactWay) {
        String questionId = getIntent().getStringExtra(EXTRA_QUESTION_ID);
        // With no question id in the intent, the string "-1" is sent in its place, so the request
        // always carries some id.
        return new SubmitAdviceTask(questionId == null ? "-1" : questionId, advice, contactWay);
    }
}
