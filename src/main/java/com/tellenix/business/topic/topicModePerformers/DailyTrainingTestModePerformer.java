/*
 * Runs the timed daily test. `initLayout` hides the shared topic timer, moves a not-started
 * session to Doing, and centres an `Anticlockwise` countdown in the container. If the session has
 * already timed out it shows the time-up dialog; otherwise it counts down from the remaining time.
 * Submitting, from the UI or the time-up dialog, starts `DailyTrainingSubmitTask`. In the
 * background the task marks the session FinishNotSubmit, stamps the end time and posts the
 * answers. On the UI thread it records success, shows the elapsed time, and opens the base result
 * dialog, whose result closes the activity. `onPause` and `onResume` pause the countdown and
 * restart it from the recomputed remaining time.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.bean.eslog.UserChapterInfo;
import com.tellenix.bean.topicInfo.DailyTrainingInfo;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.DailyTraningStatus;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.task.FeedIdLoadTask;
import com.tellenix.ui.dialog.DailyTraningRemindRuleDialog;
import com.tellenix.ui.dialog.SubmitResultDialog;
import com.tellenix.ui.view.Anticlockwise;
import com.tellenix.ui.widget.TopicTimer;
import com.tellenix.util.TimeUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 每日一练
 */
public class DailyTrainingTestModePerformer extends BaseExamModePerformer {
    public static final String TAG = "DailyTrainingTestModePerformer";
    private final DailyTrainingDoorBell doorBell;
    /**
     * Null until `initLayout` inflates it, so the lifecycle methods and the submit task check for
     * null before using it.
     */
    private Anticlockwise timer;
    /**
     * Assigned only by `showRemindRuleDialog`; `onPause` dismisses it if it is showing.
     */
    private DailyTraningRemindRuleDialog remindRuleDialog;

    public DailyTrainingTestModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        this.doorBell = (DailyTrainingDoorBell) doorBell;
    }

    @Override
    protected SubmitResultDialog submitAnswers(DoTopicInfo info, List<TopicEntity> answerResults) {
        // Returns null at once; the result dialog is created later, in the task's `onPostExecute`,
        // by calling the base `submitAnswers`.
        new DailyTrainingSubmitTask(activity, "正在提交...").execute();
        return null;
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        // Every cast to `DailyTrainingInfo` in this class relies on this loader's result being
        // that type.
        return TopicDataHelper.loadDailyTrainingInfo(activity, doorBell);
    }

    @Override
    public Map<String, ChaperInfoNew.ListBean> getChapterInfoMap() {
        return TopicDataHelper.fetchQuestionsByEntities(activity,
                topicState.getTopicEntities());
    }

    @Override
    public boolean isSwipeEnabled() {
        return false;
    }

    @Override
    public boolean isAnswerLocked() {
        return false;
    }

    @Override
    public String getRemainTimeText() {
        // Shows elapsed time, not remaining: the full duration minus what is left. For example, a
        // 600000 ms test with 240000 ms left formats 360000 ms.
        DailyTrainingInfo trainingInfo = (DailyTrainingInfo) topicState.getDoTopicInfo();
        long remainMillis = trainingInfo.obtainRemainTime();
        return TimeUtils.formatDuration(doorBell.getListBean().getDurationMillisecond() - remainMillis);
    }

    @Override
    public void init(Context context, BaseTopicDoorBell doorBell) {
        super.init(context, doorBell);
        DailyTrainingInfo info = (DailyTrainingInfo) topicState.getDoTopicInfo();
        // Stamps the begin time on the session's bean; `initLayout` stamps the doorbell's bean
        // separately.
        info.getListBean().setBeginTime(System.currentTimeMillis());
    }

    public void setDailyTraningStatus(DailyTraningStatus status) {
        ((DailyTrainingInfo) topicState.getDoTopicInfo()).setDailyTraningStatus(status);
    }

    private void startCountdown(DailyTrainingInfo info) {
        // The remaining time is loaded before `start`, so the countdown begins from the saved
        // value rather than from a fresh duration.
        timer.setRemainMillis(info.obtainRemainTime());
        timer.start();
        timer.setOnTimeAntiRunningListener(new Anticlockwise.OnTimeRunningListener() {
            @Override
            public void onTimeUp() {
                Toast.makeText(activity, "考试时间到", Toast.LENGTH_SHORT).show();
                showTimeUpDialog();
            }

            @Override
            public void onTimeRunning(long millisecond) {
                // 180 * 1000 = 180000 ms, the 3 minutes in the warning; the toast fires only when
                // the reported value equals exactly that.
                if (millisecond == 180 * 1000) {
                    String str = "距离考试结束，还有" + 3 + "分钟";
                    ToastUtils.show(str,Toast.LENGTH_SHORT);
                }
            }
        });
    }

    private void showTimeUpDialog() {
        // Not cancelable, so the user must either submit or give up. Giving up returns the current
        // info as DATA1 with RESULT_OK and finishes without submitting.
        AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("考试提醒")
                .setMessage("时间到，考试结束。")
                .setPositiveButton("交卷", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DoTopicInfo doTopicInfo = topicState.getDoTopicInfo();
                        List<TopicEntity> topicResults = topicState.getTopicEntities();
                        // Goes through this class's override, so it starts the submit task rather
                        // than the base submission.
                        submitAnswers(doTopicInfo, topicResults);
                    }
                })
                .setNegativeButton("放弃", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("DATA1", topicState.getDoTopicInfo()));
                        activity.finish();
                    }
                })
                .setCancelable(false).show();
        // `AlertDialog.getButton` gives the buttons only once the dialog has been shown, so
        // styling has to come after `show()`.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setTextColor(dialog.getContext().getResources().getColor(R.color.textColorBlue));
        button.setTextSize(18);
        button = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        button.setTextColor(dialog.getContext().getResources().getColor(R.color.textColorGray));
        button.setTextSize(18);
    }

    @Override
    public void submitAnswerIfNeeded() {
        DoTopicInfo doTopicInfo = topicState.getDoTopicInfo();
        // Uploads again only when the info supports submission and is already flagged as
        // submitted; otherwise nothing happens.
        if (doTopicInfo instanceof DoTopicInfo.NeedSubmitAnswer) {
            DoTopicInfo.NeedSubmitAnswer needSubmitInfo = (DoTopicInfo.NeedSubmitAnswer) doTopicInfo;
            if (needSubmitInfo.isHasSubmit()) {
                TopicRecordRepository.uploadAnswers(activity.getApplicationContext(),
                        topicState.getTopicEntities(), false);
            }
        }
    }

    /**
     * Inner class: it reads and updates the outer performer's `topicState`, `activity`, `doorBell`
     * and `timer`.
     */
    public class DailyTrainingSubmitTask extends FeedIdLoadTask {
        /**
         * Starts as `dt_nocode` and is replaced by the resource id that the submission returns.
         */
        @StringRes
        private int messageRes = R.string.dt_nocode;

        public DailyTrainingSubmitTask(Context context, CharSequence waitingDialogText) {
            super(context, waitingDialogText);
        }

        @Override
        protected Object doInBackground() {
            SystemClock.sleep(500);
            DailyTrainingInfo info = (DailyTrainingInfo) topicState.getDoTopicInfo();
            // Marked not-submitted before the network call; `onPostExecute` upgrades it only on
            // the success code, so any other result leaves it here.
            info.setDailyTraningStatus(DailyTraningStatus.FinishNotSubmit);
            // The end time set here is read in `onPostExecute` to compute the displayed duration.
            info.getListBean().setEndTime(System.currentTimeMillis());
            ArrayList<TopicEntity> list = topicState.getTopicEntities();
            // The returned string resource is both the outcome code and the toast text.
            messageRes = TopicDataHelper.submitDailyTraining(activity, doorBell.getTestId(), list,
                    info.getListBean());
            return messageRes;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            final DailyTrainingInfo info = (DailyTrainingInfo) topicState.getDoTopicInfo();
            // Success is detected by comparing resource ids.
            if (messageRes == R.string.dt_code1_success) {
                info.setDailyTraningStatus(DailyTraningStatus.FinishSubmitSuccess);
            }
            ToastUtils.show(activity.getString(messageRes),Toast.LENGTH_SHORT);
            TopicTimer topicTimer = topicState.getTimer();
            topicTimer.stop();
            DailyTrainingItemBean listBean = info.getListBean();
            // Elapsed time is capped at the configured duration in minutes. For example, with a
            // duration of 10 the cap is 600000 ms, so 700000 ms elapsed shows as 600000 ms.
            long duration = listBean.getEndTime() - listBean.getBeginTime();
            topicTimer.setText(TimeUtils.formatDuration(Math.min(listBean.getDuration() * 60 * 1000, duration)));
            ArrayList<TopicEntity> list = topicState.getTopicEntities();
            // Calls the base implementation directly to get the result dialog; calling this
            // class's override would start another submit task and return null. Closing the dialog
            // returns the info as DATA1 and finishes.
            DailyTrainingTestModePerformer.super.submitAnswers(info, list).setSubmitResultListener(new SubmitResultDialog.SubmitResultListener() {
                @Override
                public void onResult() {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("DATA1", info));
                    activity.finish();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stops the countdown before the waiting dialog appears, so `onTimeUp` cannot fire
            // during the submission.
            if (timer != null) {
                timer.stop();
            }
        }
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer,
                           FrameLayout assistLayout) {
        super.initLayout(container, bottomContainer, assistLayout);
        // The shared timer is hidden and made unclickable because the inflated countdown takes its
        // place on screen.
        topicState.getTimer().setVisibility(View.GONE);
        topicState.getTimer().setClickable(false);

        DailyTrainingInfo doTopicInfo = (DailyTrainingInfo) topicState.getDoTopicInfo();
        // Only NoStart moves to Doing; other statuses are kept.
        if (doTopicInfo.getDailyTraningStatus() == DailyTraningStatus.NoStart) {
            setDailyTraningStatus(DailyTraningStatus.Doing);
        }
        doorBell.getListBean().setBeginTime(System.currentTimeMillis());
        // Inflated without a parent; the centring params are supplied when it is added to the
        // container.
        timer = (Anticlockwise) View.inflate(container.getContext(), R.layout.antitimer_topic, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        container.addView(timer, lp);
        if (mRlTopicAnswer != null) {
            mRlTopicAnswer.setVisibility(View.GONE);
        }
        // Checks the timeout only when the doorbell has a list bean. A timed-out session gets a
        // label and the time-up dialog, and no countdown is started.
        if (doorBell.getListBean() != null) {
            DailyTrainingInfo trainingInfo = (DailyTrainingInfo) topicState.getDoTopicInfo();
            if (trainingInfo.calcIsTimeOut()) {
                timer.setText("已超时");
                showTimeUpDialog();
            } else {
                startCountdown(trainingInfo);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (remindRuleDialog != null && remindRuleDialog.isShowing()) {
            remindRuleDialog.dismiss();
        }
        if (timer != null) {
            timer.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (timer != null) {
            DailyTrainingInfo trainingInfo = (DailyTrainingInfo) topicState.getDoTopicInfo();
            // The remaining time is recomputed from the session info instead of resuming the
            // timer's own count.
            timer.setRemainMillis(trainingInfo.obtainRemainTime());
            timer.start();
        }
    }

    protected void showRemindRuleDialog() {
        // Each call builds a new dialog and replaces the reference that `onPause` dismisses.
        remindRuleDialog = new DailyTraningRemindRuleDialog(activity);
        remindRuleDialog.show();
    }

    @Override
    public List<TopicEntity> getTopicList() {
        return TopicDataHelper.loadDailyTestQuestions(activity, doorBell.getTestId());
    }

    @Override
    public UserChapterInfo getUserChapterInfo(BaseTopicDoorBell baseTopicDoorBell) {
        return null;
    }
}
