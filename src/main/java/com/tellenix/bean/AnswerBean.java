package com.tellenix.bean;

import java.io.Serializable;

/**
 * One stored answer as the server returns it (user answers of a chapter or a daily test): the
 * same fields TopicDataHelper.toAnswerJson sends.
 */
public class AnswerBean implements Serializable {

    /**
     * There are no setters. The field names are part of the Serializable form, so renaming one
     * changes that form.
     */
    private String questionId;
    private String questionBId;
    private String ansow;
    private String kstype;

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionBId() {
        return questionBId;
    }

    public String getAnsow() {
        return ansow;
    }

    public String getKstype() {
        return kstype;
    }
}
