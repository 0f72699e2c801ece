package com.oblatia.framework.share.data;

import java.io.Serializable;

/**
 * The image a share carries: a remote address or a "file://" one.
 */
public class ShareImage implements Serializable {
    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
