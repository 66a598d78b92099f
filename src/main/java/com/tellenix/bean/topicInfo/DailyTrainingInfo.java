/*
 * Keeps the state of one daily-training session: the test id and training item copied from a
 * DailyTrainingDoorBell, and a status that starts at NoStart. The remaining time is computed from
 * the item's duration and begin time. isHasSubmit is true only for FinishSubmitSuccess, and the
 * zone id is the test id.
 */
package com.tellenix.bean.topicInfo;

import com.tellenix.bean.DailyTrainingItemBean;
import com.tellenix.bean.doorbell.topic.DailyTrainingDoorBell;
import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.enumerate.DailyTraningStatus;
import com.tellenix.util.LogUtils;

public class DailyTrainingInfo extends DoTopicInfo implements DoTopicInfo.NeedSubmitAnswer,ZoneIdProvider {

    //每日一练
    private String testId;

    private DailyTraningStatus mDailyTraningStatus;

    /**
     * Once the duration has passed, the remaining time is negative, and that also counts as timed
     * out.
     */
    public boolean calcIsTimeOut() {
        return obtainRemainTime() <= 0;
    }

    public DailyTraningStatus getDailyTraningStatus() {
        return mDailyTraningStatus;
    }

    private DailyTrainingItemBean mListBean;

    public DailyTrainingItemBean getListBean() {
        return mListBean;
    }

    public String getTestId() {
        return testId;
    }

    @Override
    public String getZoneId() {
        return testId;
    }

    @Override
    public boolean isHasSubmit() {
        return mDailyTraningStatus==DailyTraningStatus.FinishSubmitSuccess;
    }

    /**
     * 计算出剩余时间
     */
    public long obtainRemainTime() {
        // Duration is in minutes: 30 gives 30 * 60 * 1000 = 1,800,000 ms. A missing item or a zero
        // duration falls back to 20 minutes, 1,200,000 ms.
        int durationMillis = mListBean == null ? 0 : mListBean.getDuration() * 60 * 1000;
        if (durationMillis == 0) {
            durationMillis = 1000 * 60 * 20;
        }
        long remainTime;
        if (mListBean == null) {
            remainTime = durationMillis;
        } else {
            if (mListBean.getBeginTime() == 0) {
                remainTime = durationMillis;
            } else {
                // With a 30-minute item begun 10 minutes ago, 1,800,000 - 600,000 = 1,200,000 ms
                // remain. A begin time of 0 returns the full duration instead.
                remainTime = durationMillis - (System.currentTimeMillis() - mListBean.getBeginTime());
                LogUtils.debug("obtainRemainTime", "remainTime" + remainTime);
            }
        }
        return remainTime;
    }

    public void setDailyTraningStatus(DailyTraningStatus dailyTraningStatus) {
        mDailyTraningStatus = dailyTraningStatus;
    }

    @Override
    public void setHasSubmit(boolean hasSubmit) {
        mDailyTraningStatus=DailyTraningStatus.FinishSubmitSuccess;
    }

    public DailyTrainingInfo setListBean(DailyTrainingItemBean listBean) {
        mListBean = listBean;
        return this;
    }

    public DailyTrainingInfo setTestId(String testId) {
        this.testId = testId;
        return this;
    }
    public DailyTrainingInfo(DailyTrainingDoorBell doorBell){
        this.mDailyTraningStatus =DailyTraningStatus.NoStart;
        // doorBell.getTestId reads from the door bell's item, so the door bell must already carry
        // a list bean here.
        this.testId=doorBell.getTestId();
        this.mListBean=doorBell.getListBean();
    }
}
