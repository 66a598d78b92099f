package com.tellenix.business;

import android.content.Context;
import android.graphics.Point;
import android.util.Xml;

import com.tellenix.enumerate.PageSet;
import com.tellenix.global.EverStarApplication;
import com.tellenix.util.LogUtils;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;

/**
 * Free-question limit of a chapter: a user without VIP may do the first part of each chapter (the
 * percent below), the rest asks for login (guest) or VIP (Topic3Activity.checkFreeLimit).
 * Also finds where a chapter sits in the question-set lists (chapterinfo.xml).
 */
public class ChapterLimitHelper {
    private static final String TAG = "ChapterLimitHelper";
    /** Part of every chapter's questions that is free. */
    private static final float FREE_PERCENT = 0.3f;

    private static ChapterLimitHelper instance;
    private final Context context;

    private ChapterLimitHelper(Context context) {
        this.context = context.getApplicationContext();
    }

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
        int freeCount = Math.max(1, (int) (topicCount * getPercent()));
        return freeCount - 1;
    }

    /**
     * Position of a chapter in the question-set list it is listed in: x the group (an Exam element
     * of chapterinfo.xml), y the chapter (its Test element); chapter practice lists the groups of
     * PageSet.FreeTopic, the other sets the rest. Null when the chapter is not found.
     */
    public Point getPointForChapter(int chapterId, boolean freeTopic) {
        File file = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource/chapterinfo.xml");
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "utf-8");
            int group = -1, child = -1;
            boolean inList = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("Exam".equals(parser.getName())) {
                    boolean free = String.valueOf(PageSet.FreeTopic.getValue()).equals(parser.getAttributeValue(null, "pageSet"));
                    inList = free == freeTopic;
                    if (inList) {
                        group++;
                        child = -1;
                    }
                } else if ("Test".equals(parser.getName()) && inList) {
                    child++;
                    if (String.valueOf(chapterId).equals(parser.getAttributeValue(null, "id"))) {
                        return new Point(group, child);
                    }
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
        return null;
    }
}
