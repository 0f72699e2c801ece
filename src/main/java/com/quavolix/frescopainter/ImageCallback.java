/*
 * Reports an image load by its URL: the bitmap on success, the Throwable on failure, and progress
 * as a count against a total.
 */
package com.quavolix.frescopainter;

import android.graphics.Bitmap;

/**
 * 图片加载状态监听器
 */
public interface ImageCallback {
    void onSuccess(String imageUrl, Bitmap bitmap);
    void onFailure(String imageUrl, Throwable throwable);
    void onProgress(String imageUrl, int progress, int total);
}
