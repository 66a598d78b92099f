/*
 * Adds chapter context to DoTopicInfo: chapter id and name, course name, topic mode and entrance
 * page. The chapter id as text serves as zone id. Instances come from the constructors or from
 * JSON through objectFromData. No constructor sets the topic mode, so it is filled through the
 * chainable setter.
 */
package com.tellenix.bean.topicInfo;

import com.google.gson.Gson;
import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;

/**
 *
 * 做题（做题，查看试题解析,顺序做题，章节练习，考前模拟,章节测验，专项练习等）界面的情景参数，需要给做题界面传一些参数，例如topicMode，chapterId等
 *
 * 继承自DoTopicInfo
 */

public class HasChapterTopicInfo extends DoTopicInfo implements ZoneIdProvider {


    public static HasChapterTopicInfo objectFromData(String str) {
        // Gson builds the object through the no-argument constructor and maps JSON keys to field
        // names as written. That includes the m-prefixed mEntrancePage and the fields inherited
        // from DoTopicInfo.
        return new Gson().fromJson(str, HasChapterTopicInfo.class);
    }

    protected int chapterId;
    protected String chapterName;
    protected String courseName;
    protected TopicMode topicMode;//练习模式
    protected PageSet mEntrancePage;

    public HasChapterTopicInfo() {
    }

    @Deprecated
    public HasChapterTopicInfo(int chapterId, String chapterName, PageSet pagesetFrom) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.mEntrancePage = pagesetFrom;
    }
    public HasChapterTopicInfo(int chapterId, String chapterName, String courseName,PageSet mEntrancePage) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.mEntrancePage = mEntrancePage;
        this.courseName = courseName;
    }

    public int getChapterId() {
        return chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getCourseName() {
        return courseName;
    }

    public PageSet getEntrancePage() {
        return mEntrancePage;
    }

    public TopicMode getTopicMode() {
        return topicMode;
    }

    @Override
    public String getZoneId() {
        // Chapter 12 gives "12", the same text HasChapterTopicDoorBell reports for that chapter.
        return String.valueOf(chapterId);
    }

    public HasChapterTopicInfo setChapterId(int chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    @SuppressWarnings("ALL")
    public HasChapterTopicInfo setChapterName(String chapterName) {
        this.chapterName = chapterName;
        return this;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public HasChapterTopicInfo setEntrancePage(PageSet entrancePage) {
        mEntrancePage = entrancePage;
        return this;
    }
    public HasChapterTopicInfo setTopicMode(TopicMode topicMode) {
        this.topicMode = topicMode;
        return this;
    }

}
