package com.oblatia.period.base.event;

import java.io.Serializable;

/**
 * A small topic shown under the image preview: its news id, page code, recommend type, collect
 * state and reply count. Posted with an action (1: write a comment) for the topic page to act on.
 */
public class SmallTopicEvent implements Serializable {
    private boolean small;
    private int newsId;
    private long pageCode;
    private int recommendType;
    private boolean minimumuser;
    private String redirectUrlBase64Param;
    private transient Object response;
    private boolean collect;
    private int count;
    public int action;

    public static SmallTopicEvent create(boolean small, int newsId, long pageCode, int recommendType) {
        SmallTopicEvent event = new SmallTopicEvent();
        event.small = small;
        event.newsId = newsId;
        event.pageCode = pageCode;
        event.recommendType = recommendType;
        return event;
    }

    /**
     * A copy of the given topic carrying the action.
     */
    public static SmallTopicEvent createByInstance(SmallTopicEvent source, int action) {
        SmallTopicEvent event = create(source.small, source.newsId, source.pageCode, source.recommendType);
        event.minimumuser = source.minimumuser;
        event.redirectUrlBase64Param = source.redirectUrlBase64Param;
        event.response = source.response;
        event.collect = source.collect;
        event.count = source.count;
        event.action = action;
        return event;
    }

    public boolean isSmall() {
        return small;
    }

    public int getNewsId() {
        return newsId;
    }

    public long getPageCode() {
        return pageCode;
    }

    public int getRecommendType() {
        return recommendType;
    }

    public boolean isMinimumuser() {
        return minimumuser;
    }

    public String getRedirectUrlBase64Param() {
        return redirectUrlBase64Param;
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
