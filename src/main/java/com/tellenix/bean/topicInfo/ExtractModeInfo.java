package com.tellenix.bean.topicInfo;

import com.tellenix.bean.doorbell.topic.ExtractModeDoorBell;

public class ExtractModeInfo extends HasChapterTopicInfo  {

    public ExtractModeInfo(ExtractModeDoorBell bell) {
        // Passes null as the entrance page and does not copy the door bell's topic mode, which
        // stays null until setTopicMode is called.
        super(bell.getChapterId(),bell.getChapterName(),bell.getCourseName(),null);
    }

}
