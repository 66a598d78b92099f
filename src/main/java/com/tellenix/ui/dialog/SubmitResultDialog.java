/*
 * Shows the result of a submitted exercise from the arguments packed by newInstance: the score,
 * the counts of questions, correct and unanswered ones, and the time text. The OK button dismisses
 * the dialog and then calls the listener, if one is set.
 */
package com.tellenix.ui.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.sytatia.escode.R;

import java.util.ArrayList;

/**
 * Result of handed-in answers: score (right answers of all, in percent), counts and the time
 * text. Its button closes it and tells the listener.
 */
public class SubmitResultDialog extends DialogFragment {

    /**
     * Callback for the OK button, fired after the dialog has been dismissed.
     */
    public interface SubmitResultListener {
        void onResult();
    }

    /**
     * Argument keys shared by newInstance, which writes them, and onCreateView, which reads them.
     */
    private static final String KEY_INFO = "info";
    private static final String KEY_BELL = "bell";
    private static final String KEY_TOPICS = "topics";
    private static final String KEY_TIME = "time";

    /**
     * Held only in memory: after the system recreates the fragment it is null, and the OK button
     * then just closes the dialog.
     */
    private SubmitResultListener submitResultListener;

    /**
     * Every value goes into the arguments Bundle, so it survives recreation of the fragment,
     * unlike the listener.
     */
    public static SubmitResultDialog newInstance(DoTopicInfo info, BaseTopicDoorBell doorBell,
                                                 ArrayList<TopicEntity> topicEntities, String timeText) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_INFO, info);
        args.putSerializable(KEY_BELL, doorBell);
        args.putSerializable(KEY_TOPICS, topicEntities);
        args.putString(KEY_TIME, timeText);
        SubmitResultDialog dialog = new SubmitResultDialog();
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * Returns this so the call can be chained right after newInstance.
     */
    public SubmitResultDialog setSubmitResultListener(SubmitResultListener submitResultListener) {
        this.submitResultListener = submitResultListener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_submit_result, container, false);
        // info is read without a null check; newInstance is what puts it into the arguments.
        DoTopicInfo info = (DoTopicInfo) getArguments().getSerializable(KEY_INFO);
        // The detail line below reads 共20题，答对15题，未答3题 for 20 questions with 15 correct and 3
        // unanswered.
        int count = info.getTopicCount();
        int correct = info.getCorrectCount();
        ((TextView) view.findViewById(R.id.tv_result_score)).setText(info.getScore() + "分");
        ((TextView) view.findViewById(R.id.tv_result_detail)).setText("共" + count + "题，答对" + correct + "题，未答" + info.getNotAnswerCount() + "题");
        ((TextView) view.findViewById(R.id.tv_result_time)).setText("用时 " + getArguments().getString(KEY_TIME));
        view.findViewById(R.id.btn_result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed with state loss allowed, so a tap after the host has saved its state
                // does not throw; the listener runs only after the dismiss.
                dismissAllowingStateLoss();
                if (submitResultListener != null) {
                    submitResultListener.onResult();
                }
            }
        });
        return view;
    }
}
