/*
 * Holds one chapter read by Exam.readExams: its id, name and question total come from the XML
 * attributes, and Exam.loadExams fills in the practice and exam progress.
 */
package com.tellenix.bean.xml;

import com.tellenix.bean.topicInfo.ExamInfo;
import com.tellenix.bean.topicInfo.HasChapterTopicInfo;
import com.tellenix.bean.topicInfo.PracticeInfo;

import java.io.Serializable;

/**
 * A chapter or paper of chapterinfo.xml (a Test element) with the user's progress in it.
 */
public class Test implements Serializable {
    int id;
    String name;
    /**
     * Question count from the total attribute; 0 when that attribute is missing or empty.
     */
    int total;
    ExamInfo examInfo;
    PracticeInfo practiceInfo;
    HasChapterTopicInfo hasChapterTopicInfo;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getTotal() {
        return total;
    }

    public ExamInfo getExamInfo() {
        return examInfo;
    }

    public PracticeInfo getPracticeInfo() {
        return practiceInfo;
    }

    public HasChapterTopicInfo getHasChapterTopicInfo() {
        return hasChapterTopicInfo;
    }
}
