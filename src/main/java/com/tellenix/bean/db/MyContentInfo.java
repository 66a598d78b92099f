/*
 * Holds one note synced from the server: the question id, the note text, a favourite count and the
 * time, as plain properties. It carries the same four values as NoteBean.ListBean under different
 * names, and the id has a different type.
 */
package com.tellenix.bean.db;

import com.tellenix.bean.God;

/**
 * 从服务器同步下来的一条笔记
 */
public class MyContentInfo extends God {
    /**
     * The id is an int, so a String id such as NoteBean's questionID must be parsed first. For
     * example, Integer.parseInt("123") gives 123, and a non-numeric id throws
     * NumberFormatException.
     */
    private int testid;
    private String content;
    private int favoritenum;
    /**
     * The time stays as unparsed text.
     */
    private String timedate;

    public int getTestid() {
        return testid;
    }

    public void setTestid(int testid) {
        this.testid = testid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getFavoritenum() {
        return favoritenum;
    }

    public void setFavoritenum(int favoritenum) {
        this.favoritenum = favoritenum;
    }

    public String getTimedate() {
        return timedate;
    }

    public void setTimedate(String timedate) {
        this.timedate = timedate;
    }
}
