package com.tellenix.bean.topicInfo;

/**
 * Position in the noted topics (TopicMode.LookUpNotes).
 */
public class LookUpNotesInfo extends DoTopicInfo {

    /**
     * Takes no arguments, so it keeps nothing beyond DoTopicInfo's own state.
     */
    public LookUpNotesInfo() {
    }
}
