package com.quavolix.frescopainter;

import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * How a bitmap load is fetched: past the memory cache or not, kept in the disk cache or not, and
 * with which decoder (null: Fresco's own).
 */
public class ImageTarget {
    private boolean skipMemoryCache;
    private boolean cacheEnabled = true;
    private ImageDecoder decoder;

    public boolean isSkipMemoryCache() {
        return skipMemoryCache;
    }

    public void setSkipMemoryCache(boolean skipMemoryCache) {
        this.skipMemoryCache = skipMemoryCache;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public ImageDecoder getDecoder() {
        return decoder;
    }

    public void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }
}
