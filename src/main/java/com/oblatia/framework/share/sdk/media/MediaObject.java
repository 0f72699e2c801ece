package com.oblatia.framework.share.sdk.media;

/**
 * A web page to share (a video in the subclass): its URL and the thumbnail shown with it.
 */
public class MediaObject extends BaseMediaObject {
    private ImageObject2 thumb;

    public MediaObject(String url) {
        super(url);
    }

    public MediaObject() {
    }

    public ImageObject2 getThumb() {
        return thumb;
    }

    public void setThumb(ImageObject2 thumb) {
        this.thumb = thumb;
    }

    public ImageObject2 getThumbImage() {
        return thumb;
    }

    public ImageObject2 getImageObject() {
        return thumb;
    }

    /** The thumbnail's address when it is a remote image. */
    public String getThumbUrl() {
        return thumb != null && thumb.isUrl() ? thumb.getUrl() : null;
    }

    public String getImageUrl() {
        return getThumbUrl();
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.WEBPAGE;
    }

    @Override
    public byte[] toByte() {
        return thumb != null ? thumb.toBytes() : null;
    }
}
