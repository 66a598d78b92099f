package com.tellenix.business;

import android.content.Context;
import android.graphics.Point;

import com.tellenix.bean.xml.Exam;
import com.tellenix.bean.xml.Test;
import com.tellenix.enumerate.PageSet;
import com.tellenix.global.EverStarApplication;

import java.util.List;

/**
 * Free-question limit of a chapter: a user without VIP may do the first part of each chapter (the
 * percent below), the rest asks for login (guest) or VIP (Topic3Activity.checkFreeLimit).
 * Also finds where a chapter sits in the question-set lists (chapterinfo.xml).
 */
public class ChapterLimitHelper {
    /** Part of every chapter's questions that is free. */
    private static final float FREE_PERCENT = 0.3f;

    private static ChapterLimitHelper instance;
    private final Context context;

    private ChapterLimitHelper(Context context) {
        // Only the application context is kept, because the singleton outlives any activity.
        this.context = context.getApplicationContext();
    }

    /**
     * The first caller's context wins, and later contexts are ignored.
     */
    public static synchronized ChapterLimitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ChapterLimitHelper(context);
        }
        return instance;
    }

    public float getPercent() {
        return FREE_PERCENT;
    }

    /**
     * Zero-based index of the last free question of a chapter with topicCount questions; no limit
     * (Integer.MAX_VALUE) for a VIP user. At least the first question is free. The same part is
     * free in chapter practice (freeTopic), the other question sets and exams.
     */
    public int calculateFreeLimit(int chapterId, int topicCount, boolean freeTopic, boolean exam) {
        if (EverStarApplication.userInfo.isVip()) {
            return Integer.MAX_VALUE;
        }
        // The count is truncated, then raised to at least 1. For 25 topics, 7.5 gives 7 free, so
        // the index is 6. For 2 topics, 0.6 gives 0, raised to 1, so the index is 0. For 0 topics
        // the index is also 0.
        int freeCount = Math.max(1, (int) (topicCount * getPercent()));
        return freeCount - 1;
    }

    /**
     * Position of a chapter in the question-set list it is listed in: x the group (an Exam element
     * of chapterinfo.xml), y the chapter (its Test element); each list shows the groups of its own
     * page set. Null when the chapter is not found.
     */
    public Point getPointForChapter(int chapterId, PageSet pageSet) {
        // chapterinfo.xml is read again on every call. Indexes count only this page set's sets, in
        // file order.
        List<Exam> exams = Exam.readExams(pageSet);
        for (int group = 0; group < exams.size(); group++) {
            List<Test> tests = exams.get(group).getTests();
            for (int child = 0; child < tests.size(); child++) {
                if (tests.get(child).getId() == chapterId) {
                    return new Point(group, child);
                }
            }
        }
        return null;
    }
}
