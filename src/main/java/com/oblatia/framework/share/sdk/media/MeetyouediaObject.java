package com.oblatia.framework.share.sdk.media;

/**
 * A media a share carries: an image, a web page, a video or a mini program.
 */
public interface MeetyouediaObject {
    String toUrl();

    default String getUrl() {
        return toUrl();
    }

    boolean isUrlMedia();

    MediaType getMediaType();

    /** The media's image bytes (the thumbnail for a page or video), or null. */
    byte[] toByte();

    enum MediaType {
        IMAGE, WEBPAGE, VIDEO
    }
}
