/*
 * Wraps Fresco's static image pipeline for the painter: strings become Uris in toUri and
 * resourceUri, the cache helpers act on those Uris, and every bitmap load ends in fetch. fetch
 * takes cache and decoder choices from an ImageTarget, subscribes to the pipeline's decoded-image
 * data source and reports success, failure and progress to an ImageCallback on the main thread.
 * fetchBitmap builds such a load from PainterOptions and turns the callback into a
 * PrefetchListener. Every method goes through the static pipeline, so Fresco has to be initialised
 * first.
 */
package com.quavolix.frescopainter;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;

/**
 * The Fresco calls behind FrescoPainter: cache look-ups and evictions, and bitmap loads whose
 * result (a copy the caller owns), failure and progress go to an ImageCallback on the main thread.
 */
final class FrescoHelper {

    private FrescoHelper() {
    }

    private static ImagePipeline pipeline() {
        return Fresco.getImagePipeline();
    }

    /**
     * Null or empty gives Uri.EMPTY instead of a parse; "/sdcard/a.png" becomes a file Uri, and a
     * string with a scheme is parsed as it is.
     */
    static Uri toUri(String url) {
        if (TextUtils.isEmpty(url)) {
            return Uri.EMPTY;
        }
        // A bare path is a local file.
        return url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
    }

    static Uri resourceUri(Context context, int resId) {
        return new Uri.Builder().scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
                .authority(context.getPackageName()).path(String.valueOf(resId)).build();
    }

    /**
     * Evicts only the memory-cache entries for the url; the disk copy stays until deleteFromDisk.
     */
    static void removeFromCache(String url) {
        pipeline().evictFromMemoryCache(toUri(url));
    }

    /**
     * Looks only in the decoded-bitmap memory cache; isDiskCached below checks disk and blocks the
     * calling thread while it does.
     */
    static boolean isCached(String url) {
        return pipeline().isInBitmapMemoryCache(toUri(url));
    }

    static boolean isDiskCached(String url) {
        return pipeline().isInDiskCacheSync(toUri(url));
    }

    static void pauseRequest(String url) {
        pipeline().pause();
    }

    /**
     * Empties the memory caches only, while clearCache empties memory and disk alike.
     */
    static void trimMemory() {
        pipeline().clearMemoryCaches();
    }

    static void clearCache() {
        pipeline().clearCaches();
    }

    /**
     * After shutDown, Fresco has to be initialised again before any other method here runs.
     */
    static void destroy() {
        pipeline().clearMemoryCaches();
        Fresco.shutDown();
    }

    static void deleteFromDisk(String url) {
        pipeline().evictFromDiskCache(toUri(url));
    }

    static void prefetchImage(String url) {
        pipeline().prefetchToDiskCache(ImageRequest.fromUri(toUri(url)), null);
    }

    /**
     * Builds the same encoded cache key the pipeline stores the url's bytes under, then tries the
     * main disk cache and, failing that, the small-image cache; null when neither holds it or the
     * entry is not file-backed.
     */
    static File getDiskFile(String url) {
        ImageRequest request = ImageRequest.fromUri(toUri(url));
        CacheKey key = pipeline().getCacheKeyFactory().getEncodedCacheKey(request, null);
        BinaryResource resource = Fresco.getImagePipelineFactory().getMainFileCache().getResource(key);
        if (resource == null) {
            resource = Fresco.getImagePipelineFactory().getSmallImageFileCache().getResource(key);
        }
        return resource instanceof FileBinaryResource ? ((FileBinaryResource) resource).getFile() : null;
    }

    /**
     * A load needs a context, options, and either a non-empty url or a nonzero resource id.
     */
    static boolean canLoad(Context context, PainterOptions options) {
        return context != null && options != null && (!TextUtils.isEmpty(options.getUrl()) || options.getResId() != 0);
    }

    static void fetchBitmap(Context context, PainterOptions options, final PrefetchListener listener) {
        // Nothing to load is reported through the listener rather than thrown, so callers need no
        // try.
        if (!canLoad(context, options)) {
            if (listener != null) {
                listener.onFailure(new IllegalArgumentException("nothing to load"));
            }
            return;
        }
        // Same choice as the painter: a nonzero resource id beats the url.
        Uri uri = options.getResId() != 0 ? resourceUri(context, options.getResId()) : toUri(options.getUrl());
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        // Resizes only when both sides are positive; no max bitmap size is passed here, unlike the
        // painter.
        if (options.getWidth() > 0 && options.getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(options.getWidth(), options.getHeight()));
        }
        // The options' flags reach fetch through a fresh ImageTarget: memoryCache false becomes
        // skipMemoryCache true, and diskCache maps to cacheEnabled.
        ImageTarget target = new ImageTarget();
        target.setSkipMemoryCache(!options.isMemoryCache());
        target.setCacheEnabled(options.getDiskCache());
        target.setDecoder(options.getDecoder());
        fetch(builder, target, uri.toString(), new ImageCallback() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                if (listener != null) {
                    listener.onSuccess(bitmap);
                }
            }

            @Override
            public void onFailure(String imageUrl, Throwable throwable) {
                if (listener != null) {
                    listener.onFailure(throwable);
                }
            }

            // Progress is dropped, because PrefetchListener has no progress method.
            @Override
            public void onProgress(String imageUrl, int progress, int total) {
            }
        });
    }

    static void loadImage(Context context, ImageTarget target, String url, ResizeOptions resizeOptions, ImageCallback callback) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(toUri(url));
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        fetch(builder, target, url, callback);
    }

    /**
     * Same request as loadImage; the resize applies only when resizeOptions is non-null.
     */
    static void loadImageResized(Context context, ImageTarget target, String url, ResizeOptions resizeOptions, ImageCallback callback) {
        loadImage(context, target, url, resizeOptions, callback);
    }

    /**
     * The path goes straight into a file Uri, without toUri's empty check, and the callback hears
     * the path string as its url.
     */
    static void loadLocalImage(Context context, ImageTarget target, String filePath, ImageCallback callback) {
        fetch(ImageRequestBuilder.newBuilderWithSource(Uri.fromFile(new File(filePath))), target, filePath, callback);
    }

    /**
     * Loads the lowest-resolution level available: from the caches when there, else the full fetch.
     */
    static void loadThumbnail(Context context, ImageTarget target, String thumbnailUrl, ImageCallback callback) {
        fetch(ImageRequestBuilder.newBuilderWithSource(toUri(thumbnailUrl)).setProgressiveRenderingEnabled(true),
                target, thumbnailUrl, callback);
    }

    static void loadResource(Context context, ImageTarget target, int resId, ImageCallback callback) {
        loadResourceWithOptions(context, target, resId, null, callback);
    }

    /**
     * Builds the same request as loadResource: a resource load with no resize.
     */
    static void preloadResource(Context context, ImageTarget target, int resId, ImageCallback callback) {
        loadResourceWithOptions(context, target, resId, null, callback);
    }

    static void loadResourceResized(Context context, ImageTarget target, int resId, ResizeOptions resizeOptions, ImageCallback callback) {
        loadResourceWithOptions(context, target, resId, resizeOptions, callback);
    }

    /**
     * The callback hears the android.resource Uri string, not the numeric id, as its url.
     */
    static void loadResourceWithOptions(Context context, ImageTarget target, int resId, ResizeOptions resizeOptions, ImageCallback callback) {
        Uri uri = resourceUri(context, resId);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri);
        if (resizeOptions != null) {
            builder.setResizeOptions(resizeOptions);
        }
        fetch(builder, target, uri.toString(), callback);
    }

    /**
     * The target's flags are applied to the builder before it is built; a null target leaves
     * Fresco's default caches and decoder.
     */
    private static void fetch(ImageRequestBuilder builder, ImageTarget target, final String url, final ImageCallback callback) {
        if (target != null) {
            if (target.isSkipMemoryCache()) {
                builder.disableMemoryCache();
            }
            if (!target.isCacheEnabled()) {
                builder.disableDiskCache();
            }
            if (target.getDecoder() != null) {
                builder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setCustomImageDecoder(target.getDecoder()).build());
            }
        }
        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline().fetchDecodedImage(builder.build(), null);
        // UiThreadImmediateExecutorService runs each callback on the main thread, at once when the
        // result already arrives there.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (callback == null) {
                    return;
                }
                // A decoded image that is not a static bitmap, such as an animated one, arrives as
                // null and is reported as a failure.
                if (bitmap == null) {
                    callback.onFailure(url, new IllegalStateException("not a bitmap: " + url));
                } else {
                    // The pipeline recycles its bitmap once the data source closes.
                    callback.onSuccess(url, bitmap.copy(bitmap.getConfig(), false));
                }
            }

            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> source) {
                if (callback != null) {
                    callback.onFailure(url, source.getFailureCause());
                }
            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> source) {
                // Progress is a 0 to 1 fraction scaled against a total of 100, so 0.375 gives 37;
                // updates after the source has finished are dropped, leaving onSuccess or
                // onFailure as the last call.
                if (callback != null && !source.isFinished()) {
                    callback.onProgress(url, (int) (source.getProgress() * 100), 100);
                }
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
