package com.tellenix.bean.topic;

import com.google.gson.Gson;
import com.tellenix.bean.AnswerBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A daily test as the server describes it: the question ids the user may do (comma separated) and
 * the answers already given.
 */
public class DailyTraningTestInfo implements Serializable {

    private String userAbleQuestionIds;
    private ArrayList<AnswerBean> answers;

    /**
     * Gson fills fields by name, so a field missing from the JSON stays null.
     */
    public static DailyTraningTestInfo objectFromData(String str) {
        return new Gson().fromJson(str, DailyTraningTestInfo.class);
    }

    public String getUserAbleQuestionIds() {
        return userAbleQuestionIds;
    }

    public ArrayList<AnswerBean> getAnswers() {
        return answers;
    }

    @Override
    public String toString() {
        // Only the answer count is printed, 0 when answers is null.
        return "DailyTraningTestInfo{userAbleQuestionIds=" + userAbleQuestionIds + ", answers=" + (answers == null ? 0 : answers.size()) + "}";
    }
}
