package com.tellenix.bean;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * The daily contest: its id, the papers open now and the prizes by stage.
 */
public class DailyTrainingBean implements Serializable {
    private int code;
    private long id;
    /**
     * The papers open now. It may be null when the JSON has none.
     */
    private List<DailyTrainingItemBean> list;
    private List<PrizesBean> prizes;

    public static DailyTrainingBean objectFromData(String str) {
        // Null or empty input gives null, and missing lists stay null rather than empty.
        return new Gson().fromJson(str, DailyTrainingBean.class);
    }

    public long getId() {
        return id;
    }

    public List<DailyTrainingItemBean> getList() {
        return list;
    }

    public List<PrizesBean> getPrizes() {
        return prizes;
    }

    /**
     * A prize: stage 1 is the medal (given to ranks up to require), the other stages the rewards.
     */
    public static class PrizesBean implements Serializable {
        private int stage;
        private int require;
        private int prizeNum;
        private String prizeDesc;

        public int getStage() {
            return stage;
        }

        public int getRequire() {
            return require;
        }

        public int getPrizeNum() {
            return prizeNum;
        }

        public String getPrizeDesc() {
            return prizeDesc;
        }
    }
}
