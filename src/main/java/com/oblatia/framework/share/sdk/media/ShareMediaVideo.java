package com.oblatia.framework.share.sdk.media;

/**
 * A video to share, by URL or local path, with its cover image (the thumbnail).
 */
public class ShareMediaVideo extends MediaObject {

    public ShareMediaVideo(String url) {
        super(url);
    }

    public String getVideoPath() {
        return mediaUrl;
    }

    public ImageObject2 getCoverImage() {
        return getThumb();
    }

    public void setCoverImage(ImageObject2 cover) {
        setThumb(cover);
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.VIDEO;
    }
}
