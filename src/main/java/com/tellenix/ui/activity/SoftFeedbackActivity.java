/*
 * Collects a feedback text and a contact from two fields and posts them off the UI thread through
 * a SubmitAdviceTask, then shows a toast with the outcome and closes on success. Subclasses change
 * the toolbar title through getTitleRes and the request through createTask. This class calls the
 * title hook once in onCreate and the task hook on every submit. The submit button stays disabled
 * from the moment a request starts until its result comes back on the UI thread.
 */
package com.tellenix.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tellenix.net.task.SubmitAdviceTask;
import com.tellenix.ui.activity.base.BaseActivity;
import com.tellenix.util.ThreadUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

/**
 * Feedback about the app: the text (required) and a contact, posted through SubmitAdviceTask.
 * TopicFeedBackActivity reports an error in one question the same way.
 */
public class SoftFeedbackActivity extends BaseActivity {

    protected EditText mEtAdvice;
    protected EditText mEtContact;
    private View mBtnSubmit;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SoftFeedbackActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getTitleRes());
        toolbar.setNavigationIcon(R.drawable.fanhui);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mEtAdvice = (EditText) findViewById(R.id.et_advice);
        mEtContact = (EditText) findViewById(R.id.et_contact);
        mBtnSubmit = findViewById(R.id.btn_submit);
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    /**
     * Hook read once in onCreate for the toolbar title; TopicFeedBackActivity overrides it with
     * its own string.
     */
    protected int getTitleRes() {
        return R.string.feedback_title;
    }

    /**
     * Builds the request for one submit from the already trimmed texts; an override can attach
     * more data, as TopicFeedBackActivity adds a question id.
     */
    protected SubmitAdviceTask createTask(String advice, String contactWay) {
        return new SubmitAdviceTask(advice, contactWay);
    }

    private void submit() {
        // Both texts are trimmed, so an advice of only spaces counts as empty and is rejected
        // below, while the contact may stay empty.
        String advice = mEtAdvice.getText().toString().trim();
        String contactWay = mEtContact.getText().toString().trim();
        if (TextUtils.isEmpty(advice)) {
            ToastUtils.show(getString(R.string.feedback_empty));
            return;
        }
        final SubmitAdviceTask task = createTask(advice, contactWay);
        // Disabled before the background work starts, so a second tap cannot post a second request
        // while this one runs.
        mBtnSubmit.setEnabled(false);
        ThreadUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                // submitAdvice runs on the background thread; its Boolean may be null, which the
                // check below treats the same as false.
                final Boolean result = task.submitAdvice();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Re-enabled in both outcomes, so a failed post can be retried from the
                        // same form without retyping.
                        mBtnSubmit.setEnabled(true);
                        if (result != null && result) {
                            ToastUtils.show(getString(R.string.feedback_success));
                            finish();
                        } else {
                            ToastUtils.show(getString(R.string.feedback_failed));
                        }
                    }
                });
            }
        });
    }
}
