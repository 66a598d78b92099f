/*
 * Parses from server JSON, through objectFromData, the share counts the server keeps for the user,
 * with one ListBean per chapter id. The code field has no getter, so only the list can be read.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The user's share counts per chapter as the server keeps them.
 */
public class TopicRoleInfo implements Serializable {
    private int code;
    private List<ListBean> list;

    public static TopicRoleInfo objectFromData(String str) {
        // Gson throws on malformed JSON, and nothing catches it here, unlike NoteBean.json2Obj.
        return new Gson().fromJson(str, TopicRoleInfo.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean implements Serializable {
        private String chapterId;
        /**
         * The number of shares recorded for this chapter.
         */
        private int scount;

        public String getChapterId() {
            return chapterId;
        }

        public int getScount() {
            return scount;
        }
    }
}
