package com.velmefen.seeyou.ui.event;

/**
 * A topic was tapped to post in it: which topic, whether the publish screen should open, and
 * where the tap came from.
 */
public class FeedsPublishTopicClickEvent {

    public long subjectId;
    public String subjectName;
    public boolean needOpenPublish;
    public String clickFrom;
}
