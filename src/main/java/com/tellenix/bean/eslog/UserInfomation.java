/*
 * Holds a log entry that the user read one news item: its id and a log time, both set through
 * setters after construction.
 */
package com.tellenix.bean.eslog;

import com.tellenix.bean.God;

/**
 * 日志：用户阅读了一条资讯
 */
public class UserInfomation extends God {
    private String infoId;
    /**
     * The log time is a numeric timestamp held in a long.
     */
    private long logTime;

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public long getLogTime() {
        return logTime;
    }

    public void setLogTime(long logTime) {
        this.logTime = logTime;
    }
}
