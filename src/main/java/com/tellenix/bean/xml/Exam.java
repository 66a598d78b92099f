/*
 * Parses chapterinfo.xml in the product's SD folder into question sets and their chapters, keeping
 * only the sets of one page set. readExams does the pull-parse alone; loadExams runs it and then
 * attaches each chapter's saved practice and exam progress through TopicDataHelper. A Test element
 * joins the set opened most recently before it, so chapters of a set from another page set are
 * dropped with that set.
 */
package com.tellenix.bean.xml;

import android.content.Context;
import android.util.Xml;

import com.tellenix.bean.doorbell.topic.HasChapterTopicDoorBell;
import com.tellenix.business.topic.TopicDataHelper;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A question set of chapterinfo.xml (an Exam element): its chapters or papers (Test elements), the
 * page set it is listed under and the role that opens it (TopicRoleType value; extName is the
 * unlock message).
 */
public class Exam implements Serializable {
    private static final String TAG = "Exam";
    private int id;
    private String name;
    private int pageSet;
    private int role;
    private String extName;
    private List<Test> tests = new ArrayList<>();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getPageSet() {
        return pageSet;
    }

    public int getRole() {
        return role;
    }

    public String getExtName() {
        return extName;
    }

    public List<Test> getTests() {
        return tests;
    }

    /**
     * Reads Resource/chapterinfo.xml: the sets listed under pageSet, in file order (the order
     * ChapterLimitHelper.getPointForChapter counts in), each test with the user's practice and
     * exam progress.
     */
    public static List<Exam> loadExams(Context context, PageSet pageSet) {
        List<Exam> exams = readExams(pageSet);
        for (Exam exam : exams) {
            for (Test test : exam.tests) {
                // Two progress lookups per chapter, one with TopicMode.Practice and one with
                // TopicMode.Exam, both keyed by the chapter's id and name and the requested page
                // set.
                test.practiceInfo = TopicDataHelper.loadPracticeInfo(context,
                        new HasChapterTopicDoorBell(test.id, test.name, pageSet, TopicMode.Practice));
                test.examInfo = TopicDataHelper.loadExamInfo(context,
                        new HasChapterTopicDoorBell(test.id, test.name, pageSet, TopicMode.Exam));
            }
        }
        return exams;
    }

    /** The question sets of chapterinfo.xml as loadExams lists them, without the user's progress. */
    public static List<Exam> readExams(PageSet pageSet) {
        List<Exam> exams = new ArrayList<>();
        // The file name is appended straight to the folder string, so that string has to end with
        // a path separator for the file to be found.
        File file = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource/chapterinfo.xml");
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            Exam exam = null;
            // Only start tags are acted on; end tags leave exam pointing at the last kept set, so
            // any later Test tag still joins that set.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Exam".equals(parser.getName())) {
                    exam = new Exam();
                    exam.id = parseInt(parser.getAttributeValue(null, "id"));
                    exam.name = parser.getAttributeValue(null, "name");
                    exam.pageSet = parseInt(parser.getAttributeValue(null, "pageSet"));
                    exam.role = parseInt(parser.getAttributeValue(null, "role"));
                    exam.extName = parser.getAttributeValue(null, "extName");
                    // A set of another page set is not added and exam is cleared, so its Test
                    // children fail the exam != null check and are skipped.
                    if (exam.pageSet == pageSet.getValue()) {
                        exams.add(exam);
                    } else {
                        exam = null;
                    }
                } else if ("Test".equals(parser.getName()) && exam != null) {
                    Test test = new Test();
                    test.id = parseInt(parser.getAttributeValue(null, "id"));
                    test.name = parser.getAttributeValue(null, "name");
                    test.total = parseInt(parser.getAttributeValue(null, "total"));
                    exam.tests.add(test);
                }
            }
        } catch (Exception e) {
            LogUtils.error(TAG, e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
        return exams;
    }

    /**
     * A missing or empty attribute reads as 0, so a Test without total gets total 0; other
     * non-numeric text throws NumberFormatException, which readExams catches.
     */
    private static int parseInt(String value) {
        return value == null || value.isEmpty() ? 0 : Integer.parseInt(value);
    }
}
