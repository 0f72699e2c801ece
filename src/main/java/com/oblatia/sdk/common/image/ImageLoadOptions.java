package com.oblatia.sdk.common.image;

import android.widget.ImageView;

import com.facebook.imagepipeline.decoder.ImageDecoder;

/**
 * Plain option holder read by the loaders. HeicImageLoader reads only width and height, where 0
 * means no downsampling.
 */
public class ImageLoadOptions {
    public int priority = 0;
    public static final int DEFAULT_VALUE = 0;

    public int width;
    public int height;
    public int minWidth;
    public int minHeight;
    public int maxWidth;
    public int maxHeight;
    public int resizeWidth;
    public int resizeHeight;

    public boolean memoryCacheOnly = false;

    public boolean isMemoryCacheOnly() {
        return memoryCacheOnly;
    }

    public void setMemoryCacheOnly(boolean memoryCacheOnly) {
        this.memoryCacheOnly = memoryCacheOnly;
    }

    public int errorResId;

    public int placeholderResId;
    /** placeholderResId and errorResId under the names some callers set; used when those are unset. */
    public int placeholder;
    public int failureHolder;
    /** A colour resource shown while loading, used when no placeholder image is set. */
    public int placeholderColor;
    /** The image shown while a failed load can be retried. */
    public int retryHolder;
    /** The colour or drawable shown behind the image; the two background colours stand in when it is unset. */
    public int backgroundRes;
    public int placeholderBgColor;
    public int errorBgColor;

    public ImageView.ScaleType placeholderScaleType;

    public int[] cornerRadii;

    public boolean circleCrop;

    public boolean fadeEnabled;

    public boolean retryEnabled;

    public boolean diskCacheEnabled = true;

    public boolean skipMemoryCache = false;

    public float maxDecodeSize = 2048.0F;

    public ImageView.ScaleType scaleType;

    public boolean autoRotate = false;

    public Object tag;

    public boolean blurEnabled;

    public boolean isBlurEnabled() {
        return blurEnabled;
    }

    public void setBlurEnabled(boolean blurEnabled) {
        this.blurEnabled = blurEnabled;
    }

    /**
     * This is Fresco's pipeline ImageDecoder, not the android.graphics.ImageDecoder that
     * HeicImageLoader uses.
     */
    private ImageDecoder decoder;

    /**
     * These three flags default to false and change only through their setters.
     */
    private boolean cacheEnabled = false;
    private boolean progressiveEnabled = false;
    private boolean loopEnabled = false;

    public ImageDecoder getDecoder() {
        return decoder;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public boolean isProgressiveEnabled() {
        return progressiveEnabled;
    }

    public boolean isLoopEnabled() {
        return loopEnabled;
    }

    public void setDecoder(ImageDecoder decoder) {
        this.decoder = decoder;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public void setProgressiveEnabled(boolean progressiveEnabled) {
        this.progressiveEnabled = progressiveEnabled;
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }
}
