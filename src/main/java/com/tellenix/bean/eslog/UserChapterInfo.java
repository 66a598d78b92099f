/*
 * Holds a read-only record of one chapter session: the chapter id plus begin and end times as
 * longs. It has neither setters nor a constructor with arguments, so app code leaves every field
 * at 0.
 */
package com.tellenix.bean.eslog;

import com.tellenix.bean.God;

/**
 * 用户在一个章节上的做题记录
 */
public class UserChapterInfo extends God {
    private int chapterId;
    private long beginTime;
    private long endTime;

    public int getChapterId() {
        return chapterId;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
