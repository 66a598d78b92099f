/*
 * Parses the user's notes from server JSON with Gson into a result code and one ListBean per note.
 * json2Obj returns null instead of throwing, so callers must check its result before reading the
 * code or the list.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.util.List;

/**
 * 服务器上的用户笔记
 */
public class NoteBean extends God {
    private int code;
    private List<ListBean> list;

    public static NoteBean json2Obj(String json) {
        try {
            return new Gson().fromJson(json, NoteBean.class);
        } catch (Exception e) {
            return null;
        }
    }

    public int getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean extends God {
        private String questionID;
        private String content;
        private int favorite;
        /**
         * 1 有效，0 已删除
         */
        private int status;
        /**
         * The time is kept as the text the server sends, without parsing.
         */
        private String time;

        public String getQuestionID() {
            return questionID;
        }

        public String getContent() {
            return content;
        }

        public int getFavorite() {
            return favorite;
        }

        public int getStatus() {
            return status;
        }

        public String getTime() {
            return time;
        }
    }
}
