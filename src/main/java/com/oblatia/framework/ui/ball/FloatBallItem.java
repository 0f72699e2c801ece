package com.oblatia.framework.ui.ball;

/** A page kept in the float ball: its icon, its name and when it was added. */
public class FloatBallItem {
    private final String imageUrl;
    private final String name;
    private final long timestamp;

    public FloatBallItem(String imageUrl, String name, long timestamp) {
        this.imageUrl = imageUrl;
        this.name = name;
        this.timestamp = timestamp;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
