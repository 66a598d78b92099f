package com.tellenix.bean;

import com.tellenix.enumerate.TopicType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One question as the topic screen shows it: a row of the question bank's Question table (see
 * src/main/assets-src/Resource/topic.sql) plus the user's answer, note and favourite.
 * Serializable, as each page gets it in its door bell.
 */
public class TopicEntity implements Serializable {

    /**
     * Read directly by other topics in setMyFavoriteAndNotifySameID, which is why this field is
     * public. Sub-questions of one question share this id and differ in subquestionId.
     */
    public String questionId;
    private String subquestionId;
    private String chapterId;
    /** 1-based number of the question in its set, as the answer card shows it. */
    private int index;
    private TopicType type;
    /** "type\nstem", e.g. "单选题\n...". */
    public String title;
    /** The options' texts in order (A, B, C, D ...). */
    private ArrayList<String> options = new ArrayList<>();
    /** Option letters, e.g. "A" or "ACD". */
    public String rightAnswer;
    private String userAnswer;
    private String analysis;
    public String myNote;
    private boolean myFavorite;
    /**
     * Read by TopicFgtDoorBell.isShowAnswer to decide whether the page shows its answer panel.
     */
    private boolean showAnswer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getSubquestionId() {
        return subquestionId;
    }

    public void setSubquestionId(String subquestionId) {
        this.subquestionId = subquestionId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public TopicType getType() {
        return type;
    }

    public void setType(TopicType type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The question's main text, kept with favourites and notes.
     */
    public String getMainTestItem() {
        return title;
    }

    public List<String> getOptions() {
        return options;
    }

    /**
     * Copies the list, so later changes to the caller's list don't reach this one. A null argument
     * throws NullPointerException.
     */
    public void setOptions(List<String> options) {
        this.options = new ArrayList<>(options);
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getUserAnswer() {
        return userAnswer;
    }

    public void setUserAnswer(String userAnswer) {
        this.userAnswer = userAnswer;
    }

    public String getAnalysis() {
        return analysis;
    }

    public void setAnalysis(String analysis) {
        this.analysis = analysis;
    }

    public String getMyNote() {
        return myNote;
    }

    public void setMyNote(String myNote) {
        this.myNote = myNote;
    }

    public boolean isMyFavorite() {
        return myFavorite;
    }

    public void setMyFavorite(boolean myFavorite) {
        this.myFavorite = myFavorite;
    }

    /**
     * Marks this topic and every topic of the list with the same question id (sub-questions of one
     * question) as favourite or not.
     */
    public void setMyFavoriteAndNotifySameID(ArrayList<TopicEntity> topics, boolean favorite) {
        // Set first, so this topic changes even when it isn't in topics or its questionId is null.
        // A null topics list throws.
        this.myFavorite = favorite;
        for (TopicEntity topic : topics) {
            // A null questionId matches nothing, and null entries are skipped. Example: this id is
            // "7" and the list ids are "7", "7", "8", so the first two change.
            if (topic != null && questionId != null && questionId.equals(topic.questionId)) {
                topic.myFavorite = favorite;
            }
        }
    }

    public boolean isShowAnswer() {
        return showAnswer;
    }

    public void setShowAnswer(boolean showAnswer) {
        this.showAnswer = showAnswer;
    }
}
