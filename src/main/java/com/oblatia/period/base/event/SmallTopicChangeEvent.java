package com.oblatia.period.base.event;

/**
 * Posted when a small topic's reply, collect state or reply count changes.
 */
public class SmallTopicChangeEvent {
    private final Object response;
    private final boolean collect;
    private final int count;

    public SmallTopicChangeEvent(Object response, boolean collect, int count) {
        this.response = response;
        this.collect = collect;
        this.count = count;
    }

    public Object getResponse() {
        return response;
    }

    public boolean isCollect() {
        return collect;
    }

    public int getCount() {
        return count;
    }
}
