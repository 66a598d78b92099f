package com.tellenix.bean.eventbusmsg;

/**
 * Posted on the EventBus after play records were saved, so lists sorted by last play reload.
 */
public class VideoPlayInfoMessage {
}
