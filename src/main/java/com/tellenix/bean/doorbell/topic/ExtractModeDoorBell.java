/*
 * Adds nothing to HasChapterTopicDoorBell: all five constructor arguments pass straight to it, so
 * it behaves exactly like it.
 */
package com.tellenix.bean.doorbell.topic;

import com.tellenix.enumerate.PageSet;
import com.tellenix.enumerate.TopicMode;

public class ExtractModeDoorBell extends HasChapterTopicDoorBell {


    public ExtractModeDoorBell(int chapterId, String chapterName, String courseName,PageSet entrancePageset, TopicMode topicMode) {
        super(chapterId, chapterName,courseName, entrancePageset,topicMode);
    }

}
