package com.velmefen.seeyou.ui.activity.community.event;

/**
 * The result of praising (or un-praising) a topic, for every view that shows its praise count.
 */
public class PraiseTopicEvent {
    public int topicId;
    private final boolean praised;
    private final boolean success;

    public PraiseTopicEvent(int topicId, boolean praised, boolean success) {
        this.topicId = topicId;
        this.praised = praised;
        this.success = success;
    }

    public boolean isPraised() {
        return praised;
    }

    public boolean isSuccess() {
        return success;
    }
}
