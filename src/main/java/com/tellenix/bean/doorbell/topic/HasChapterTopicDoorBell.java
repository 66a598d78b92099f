/*
 * Holds the chapter id, chapter and course names, entrance page and topic mode that a
 * chapter-based topic screen needs. The topic mode is stored in a field inherited from
 * BaseTopicDoorBell, and the zone id is the chapter id as text. Setters return the door bell for
 * chaining, except setCourseName, which returns nothing.
 */
package com.tellenix.bean.doorbell.topic;

import com.tellenix.callback.ZoneIdProvider;
import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * 做题（做题，查看试题解析,顺序做题，章节练习，考前模拟,章节测验等）界面的门铃，需要给做题界面传一些参数，例如topicMode，chapterId等
 *
 * 继承BaseTopicDoorBell
 */

public class HasChapterTopicDoorBell extends BaseTopicDoorBell implements ZoneIdProvider {

    //以下属性为设置TopicInfo时使用。做题需要用到的参数
    protected int chapterId;
    protected String chapterName;
    private String courseName;
    protected PageSet entrancePageset;

    /**
     * Leaves courseName null, so getCourseName returns null until setCourseName is called.
     */
    @Deprecated
    public HasChapterTopicDoorBell(int chapterId, String chapterName, PageSet entrancePageset,TopicMode topicMode
    ) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.entrancePageset = entrancePageset;
        this.topicMode=topicMode;
    }

    public HasChapterTopicDoorBell(int chapterId, String chapterName,String courseName, PageSet entrancePageset,TopicMode topicMode
    ) {
        this.chapterId = chapterId;
        this.chapterName = chapterName;
        this.entrancePageset = entrancePageset;
        this.topicMode=topicMode;
        this.courseName=courseName;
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

    public PageSet getEntrancePageset() {
        return entrancePageset;
    }

    @Override
    public String getZoneId() {
        // Zone id is the decimal text of the chapter id, so chapter 12 gives "12".
        return chapterId+"";
    }

    public HasChapterTopicDoorBell setChapterId(int chapterId) {
        this.chapterId = chapterId;
        return this;
    }

    @SuppressWarnings("unused")
    public HasChapterTopicDoorBell setChapterName(String chapterName) {
        this.chapterName = chapterName;
        return this;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public HasChapterTopicDoorBell setEntrancePageset(PageSet entrancePageset) {
        this.entrancePageset = entrancePageset;
        return this;
    }

    /**
     * Source retention means the compiler drops this marker, so it has no effect at run time; it
     * declares no members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EntrancePagesetLimit {

    }

}
