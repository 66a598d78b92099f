/*
 * Holds one local note waiting for upload: the question id, the note text and a time. There are no
 * setters, so only the three-argument constructor can give it values.
 */
package com.tellenix.bean.db;

import com.tellenix.bean.God;

/**
 * 待上传的一条本地笔记
 */
public class UploadUserInfo extends God {
    private String testid;
    private String content;
    private long time;

    /**
     * Leaves testid and content null and time at 0.
     */
    public UploadUserInfo() {
    }

    public UploadUserInfo(String testid, String content, long time) {
        this.testid = testid;
        this.content = content;
        this.time = time;
    }

    public String getTestid() {
        return testid;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
