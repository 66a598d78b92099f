package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * A page of the user's finished daily test papers.
 */
public class TestPaperOverBean implements Serializable {
    private int code;
    private List<ListBean> list;

    /**
     * Unlike NoteBean.json2Obj, this throws on malformed JSON and returns null for null input.
     */
    public static TestPaperOverBean objectFromData(String str) {
        return new Gson().fromJson(str, TestPaperOverBean.class);
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A finished paper with the user's result: questions, right answers and rank.
     */
    public static class ListBean extends DailyTrainingItemBean {
        private int numbers;
        private int rights;
        private int ranking;

        public int getNumbers() {
            return numbers;
        }

        public void setNumbers(int numbers) {
            this.numbers = numbers;
        }

        public int getRights() {
            return rights;
        }

        public int getRanking() {
            return ranking;
        }
    }
}
