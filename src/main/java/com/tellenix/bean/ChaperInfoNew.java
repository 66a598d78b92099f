/*
 * objectFromData parses a JSON string with Gson into a list of ListBean. Each ListBean carries its
 * own questionId with that question's difficulty and counters.
 */
package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * Per-question statistics from the server (difficulty, counts, comment feed).
 */
public class ChaperInfoNew implements Serializable {

    private List<ListBean> list;

    /**
     * Gson fills the private fields by name, so JSON keys must match them. Malformed text throws
     * JsonSyntaxException, and an empty string yields null.
     */
    public static ChaperInfoNew objectFromData(String str) {
        return new Gson().fromJson(str, ChaperInfoNew.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Fields absent from the JSON keep Java defaults: 0 for difficulty and the counters, and null
     * for questionId and feedId.
     */
    public static class ListBean implements Serializable {
        private String questionId;
        private float difficulty;
        private int dos;
        private int wrongs;
        private int favorites;
        private int notes;
        private String feedId;

        public String getQuestionId() {
            return questionId;
        }

        public float getDifficulty() {
            return difficulty;
        }

        public int getDos() {
            return dos;
        }

        public int getWrongs() {
            return wrongs;
        }

        public int getFavorites() {
            return favorites;
        }

        public int getNotes() {
            return notes;
        }

        public String getFeedId() {
            return feedId;
        }
    }
}
