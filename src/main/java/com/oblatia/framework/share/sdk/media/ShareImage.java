package com.oblatia.framework.share.sdk.media;

import android.net.Uri;

import java.io.File;

/**
 * An image given by URL or by local file. A "file://" or absolute-path URL counts as a file.
 */
public abstract class ShareImage extends BaseMediaObject {
    protected File file;

    protected ShareImage(String url) {
        super(url);
    }

    protected ShareImage(File file) {
        this.file = file;
    }

    protected ShareImage() {
    }

    /** True for an image at a remote address. */
    public boolean isUrl() {
        return isUrlMedia() && getFile() == null;
    }

    public File getFile() {
        if (file != null) {
            return file;
        }
        if (mediaUrl == null) {
            return null;
        }
        if (mediaUrl.startsWith("file://")) {
            return new File(Uri.parse(mediaUrl).getPath());
        }
        return mediaUrl.startsWith("/") ? new File(mediaUrl) : null;
    }

    @Override
    public MediaType getMediaType() {
        return MediaType.IMAGE;
    }
}
