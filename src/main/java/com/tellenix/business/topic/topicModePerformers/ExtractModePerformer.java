/*
 * Runs an extract exam fetched from the server. `getTopicList` requests the chapter by product
 * type, user name and chapter id, copies the test name into the doorbell, and converts the
 * questions for ExtractMode. Submission follows the same path as the daily test: the override
 * starts `ExtractModeSubmitTask`, which marks the session FinishNotSubmit, stamps the end time and
 * posts the answers under the zone id. On the UI thread it records success, shows the capped
 * elapsed time, and closes the activity through the base result dialog. There is no countdown, and
 * the answer area is hidden.
 */
package com.tellenix.business.topic.topicModePerformers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tellenix.bean.ChaperInfoNew;
import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.ExtractModeChapterInfoBean;
import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.doorbell.topic.ExtractModeDoorBell;
import com.tellenix.bean.eslog.UserChapterInfo;
import com.tellenix.bean.topicInfo.DailyTrainingInfo;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.db.record.TopicRecordRepository;
import com.tellenix.enumerate.DailyTraningStatus;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.AppProductManager;
import com.tellenix.global.UserInfo;
import com.tellenix.mvp.presenter.activity.Topic3Activity;
import com.tellenix.net.api.ApiServices;
import com.tellenix.net.task.FeedIdLoadTask;
import com.tellenix.ui.dialog.SubmitResultDialog;
import com.tellenix.ui.widget.TopicTimer;
import com.tellenix.util.LogUtils;
import com.tellenix.util.TimeUtils;
import com.tellenix.util.ToastUtils;
import com.sytatia.escode.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 服务器《抽考》模式
 */
public class ExtractModePerformer  extends BaseExamModePerformer {
    public static final String TAG = "ExtractModePerformer";
    /**
     * Typed doorbell supplying the chapter id for loading and the zone id for submission; the
     * constructor cast rejects any other type.
     */
    private final ExtractModeDoorBell doorBell;


    public ExtractModePerformer(Topic3Activity activity, BaseTopicDoorBell doorBell) {
        super(activity, doorBell);
        this.doorBell = (ExtractModeDoorBell) doorBell;
    }

    @Override
    protected SubmitResultDialog submitAnswers(DoTopicInfo info, List<TopicEntity> answerResults) {
        // Returns null; the base result dialog appears only after the task finishes.
        new ExtractModeSubmitTask(activity, "正在提交...").execute();
        return null;
    }

    @Override
    public DoTopicInfo getDoTopicInfo(BaseTopicDoorBell baseTopicDoorBell) {
        // The casts to `DailyTrainingInfo` in `init` and the task assume this loader returns that
        // type.
        return TopicDataHelper.loadExtractModeInfo(doorBell);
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
    public void init(Context context, BaseTopicDoorBell doorBell) {
        super.init(context, doorBell);
        DailyTrainingInfo info = (DailyTrainingInfo) topicState.getDoTopicInfo();
        // The begin time stamped here is the start point for the duration shown after submission.
        info.getListBean().setBeginTime(System.currentTimeMillis());
    }

    @Override
    public void submitAnswerIfNeeded() {
        DoTopicInfo doTopicInfo = topicState.getDoTopicInfo();
        if (doTopicInfo instanceof DoTopicInfo.NeedSubmitAnswer) {
            DoTopicInfo.NeedSubmitAnswer needSubmitInfo = (DoTopicInfo.NeedSubmitAnswer) doTopicInfo;
            // Re-uploads only for info that supports submission and is already flagged as
            // submitted.
            if (needSubmitInfo.isHasSubmit()) {
                TopicRecordRepository.uploadAnswers(activity.getApplicationContext(),
                        topicState.getTopicEntities(), false);
            }
        }
    }

    public class ExtractModeSubmitTask extends FeedIdLoadTask {
        @StringRes
        private int messageRes = R.string.dt_nocode;

        public ExtractModeSubmitTask(Context context, CharSequence waitingDialogText) {
            super(context, waitingDialogText);
        }

        @Override
        protected Object doInBackground() {
            SystemClock.sleep(500);
            DailyTrainingInfo info = (DailyTrainingInfo) topicState.getDoTopicInfo();
            // Set before the request; `onPostExecute` raises it to FinishSubmitSuccess only on the
            // success code.
            info.setDailyTraningStatus(DailyTraningStatus.FinishNotSubmit);
            info.getListBean().setEndTime(System.currentTimeMillis());
            ArrayList<TopicEntity> list = topicState.getTopicEntities();
            // Submits under the zone id; the returned string resource is both the outcome and the
            // toast text.
            messageRes = TopicDataHelper.submitDailyTraining(activity, doorBell.getZoneId(), list,
                    info.getListBean());
            return messageRes;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            final DailyTrainingInfo info = (DailyTrainingInfo) topicState.getDoTopicInfo();
            if (messageRes == R.string.dt_code1_success) {
                info.setDailyTraningStatus(DailyTraningStatus.FinishSubmitSuccess);
            }
            ToastUtils.show(activity.getString(messageRes),Toast.LENGTH_SHORT);
            TopicTimer topicTimer = topicState.getTimer();
            topicTimer.stop();
            DailyTrainingItemBean listBean = info.getListBean();
            long duration = listBean.getEndTime() - listBean.getBeginTime();
            // Elapsed time (end − begin) is capped at the duration in minutes × 60000. For
            // example, 5 minutes caps the shown value at 300000 ms.
            topicTimer.setText(TimeUtils.formatDuration(Math.min(listBean.getDuration() * 60 * 1000, duration)));
            ArrayList<TopicEntity> list = topicState.getTopicEntities();
            // Calls the base `submitAnswers` directly for the result dialog; closing it returns
            // the info as DATA1 and finishes the activity.
            ExtractModePerformer.super.submitAnswers(info, list).setSubmitResultListener(new SubmitResultDialog.SubmitResultListener() {
                @Override
                public void onResult() {
                    activity.setResult(Activity.RESULT_OK, new Intent().putExtra("DATA1", info));
                    activity.finish();
                }
            });
        }

        @Override
        protected void onPreExecute() {
            // Unlike the daily test, there is no countdown to stop here.
            super.onPreExecute();
        }
    }

    @Override
    public void initLayout(RelativeLayout container, FrameLayout bottomContainer,
                           FrameLayout assistLayout) {
        super.initLayout(container, bottomContainer, assistLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Hides the answer area when the base layout provides one.
        if (mRlTopicAnswer != null) {
            mRlTopicAnswer.setVisibility(View.GONE);
        }
    }

    @Override
    public List<TopicEntity> getTopicList() {
        try {
            // Runs the request and reads its body inside the calling method, so the fetch blocks
            // until the server answers.
            ExtractModeChapterInfoBean chapterInfo =
                    ApiServices.mainService().getExtractChapterInfo(
                    AppProductManager.getInstance().getCurrentProduct().getProductType(),
                    UserInfo.getInstance().getUsername(), doorBell.getChapterId()).execute().body();
            // An unsuccessful response has no body: no questions, as when the request fails.
            if (chapterInfo == null) return null;
            ExtractModeChapterInfoBean.TestBean test = chapterInfo.getTest();
            // Without a test block, the doorbell keeps its existing chapter name.
            if (test != null) {
                doorBell.setChapterName(test.getTestName());
            }

            return TopicRecordRepository.convertQuestions(null, chapterInfo.getQuestions(), TopicMode.ExtractMode);
        } catch (IOException e) {
            // Only IOException is caught; it is logged and the method returns null, so the caller
            // receives no questions.
            LogUtils.e(TAG, e);
        }
        return null;
    }

    @Override
    public UserChapterInfo getUserChapterInfo(BaseTopicDoorBell baseTopicDoorBell) {
        return null;
    }
}
