/*
 * Resets a topic set in three steps. onPreExecute shows a non-cancellable waiting dialog themed by
 * setNightMode. doInBackground clears the answers and the DoTopicInfo counters, and for a
 * logged-in user whose door bell gives a zone id it posts a reset request to the server.
 * onPostExecute closes the dialog and calls the subclass's onRestart. setNightMode must be called
 * before execute to affect the dialog. The entities and the info object are changed in place, so
 * the caller holds the reset state.
 */
package com.tellenix.task.topic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.tellenix.bean.TopicEntity;
import com.tellenix.bean.doorbell.topic.BaseTopicDoorBell;
import com.tellenix.bean.topicInfo.DoTopicInfo;
import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.global.EverStarApplication;
import com.tellenix.net.api.ApiUrls;
import com.tellenix.util.ContentLoader;
import com.tellenix.util.LogUtils;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Starts a topic set over: clears every answer and the progress (position, time, counts, the
 * exam's submitted flag), asks the server to forget the set's answers for a logged-in user, then
 * calls onRestart on the main thread so the screen can rebuild its pages.
 */
public abstract class RestartTopicTask extends AsyncTask<Void, Void, Void> {
    private static final String TAG = "RestartTopicTask";

    private final Activity activity;
    private final ArrayList<TopicEntity> topicEntities;
    private final DoTopicInfo topicInfo;
    private final BaseTopicDoorBell doorBell;
    private boolean nightMode;
    private ProgressDialog dialog;

    public RestartTopicTask(Activity activity, ArrayList<TopicEntity> topicEntities, DoTopicInfo topicInfo, BaseTopicDoorBell doorBell) {
        this.activity = activity;
        this.topicEntities = topicEntities;
        this.topicInfo = topicInfo;
        this.doorBell = doorBell;
    }

    /**
     * The waiting dialog follows the topic screen's skin.
     */
    public RestartTopicTask setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    protected abstract void onRestart();

    @Override
    protected void onPreExecute() {
        // No dialog is shown for a closing screen; the dialog then stays null, which onPostExecute
        // checks.
        if (!activity.isFinishing()) {
            dialog = new ProgressDialog(activity, nightMode ? ProgressDialog.THEME_DEVICE_DEFAULT_DARK : ProgressDialog.THEME_DEVICE_DEFAULT_LIGHT);
            dialog.setMessage("正在重置...");
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Entities are cleared in place on the worker thread. The caller's pages see the empty
        // answers when onRestart rebuilds them.
        for (TopicEntity entity : topicEntities) {
            entity.setUserAnswer(null);
            entity.setShowAnswer(false);
        }
        if (topicInfo != null) {
            topicInfo.setPosition(0);
            topicInfo.setElapsedTime(0);
            topicInfo.setCorrectCount(0);
            // Every topic counts as unanswered again. For example, a set of 20 topics ends with 20
            // not answered and 0 correct.
            topicInfo.setNotAnswerCount(topicEntities.size());
            if (topicInfo instanceof ExamInfo) {
                ((ExamInfo) topicInfo).setHasSubmit(false);
            }
        }
        // Guests keep only the local reset. The request also needs a zone id, which only door
        // bells that implement ZoneIdProvider supply.
        if (EverStarApplication.userInfo.hasLogin() && doorBell instanceof ZoneIdProvider) {
            try {
                FormBody.Builder form = new FormBody.Builder()
                        .add("username", EverStarApplication.userInfo.getPhoneNum())
                        .add("productType", EverStarApplication.appProduct.getProductType())
                        .add("charpterId", ((ZoneIdProvider) doorBell).getZoneId())
                        .add("kstype", doorBell.getTopicMode().getId() + "");
                ContentLoader.getInstance(activity).postForm(ApiUrls.resetAnswerUrl, form);
            } catch (Exception e) {
                LogUtils.error(TAG, e);
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // onRestart runs on the main thread after the dialog closes, whether or not the server
        // call succeeded.
        onRestart();
    }
}
