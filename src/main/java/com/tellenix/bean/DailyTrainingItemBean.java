package com.tellenix.bean;

import java.io.Serializable;

/**
 * One daily test paper: its id and name, the allowed time in minutes and, once it is done, when
 * the user began and ended it.
 */
public class DailyTrainingItemBean implements Serializable {
    private String testId;
    private String testName;
    private int duration;
    /**
     * Zero until the paper is done or a setter fills it.
     */
    private long beginTime;
    private long endTime;

    public String getTestId() {
        return testId;
    }

    public String getTestName() {
        return testName;
    }

    public int getDuration() {
        return duration;
    }

    public long getDurationMillisecond() {
        // Converts minutes to milliseconds. For example, 30 gives 30 * 60 * 1000 = 1,800,000.
        return duration * 60 * 1000L;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
