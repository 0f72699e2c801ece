/*
 * Declares the image operations FrescoPainter exposes. These cover cache queries and removal by
 * URL, and loads of URLs, resources, thumbnails and local files into an ImageTarget, reported
 * through an ImageCallback, some with ResizeOptions. They also cover prefetching, bitmap fetches
 * described by PainterOptions, and control of caches, memory, pausing and teardown.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

public interface ImagePainter {
    void removeFromCache(String url);
    boolean isCached(String url);
    boolean isDiskCached(String url);
    void loadImage(String url, ImageTarget target, ResizeOptions option, ImageCallback callback);
    void loadResource(int resId, ImageTarget target, ImageCallback callback);
    void prefetchImage(String url);
    /**
     * These two methods take a PainterOptions and an explicit Context, instead of a target and a
     * callback like the load methods.
     */
    boolean canLoad(Context context, PainterOptions options);
    void fetchBitmap(Context context, PainterOptions options, PrefetchListener listener);
    void loadThumbnail(String thumbnailUrl, ImageTarget target, ImageCallback callback);
    void loadResourceResized(int resId, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback);
    void clearCache();
    void loadImageResized(String url, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback);
    void preloadResource(int resId, ImageTarget target, ImageCallback callback);
    void destroy();
    void loadResourceWithOptions(int resId, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback);
    void loadLocalImage(String filePath, ImageTarget target, ImageCallback callback);
    void deleteFromDisk(String url);
    File getDiskFile(String url);
    void pauseRequest(String url);
    void trimMemory();
}
