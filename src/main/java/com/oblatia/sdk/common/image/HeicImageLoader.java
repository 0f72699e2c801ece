/*
 * Decodes local image files whose path contains one of a configurable set of extensions, using
 * Android's ImageDecoder, which needs API 28 or later. shouldDecodeHeic decides whether a path
 * qualifies. loadImage serves the result from a soft-reference cache keyed by the url string when
 * it can. Otherwise it tags the view with the url, decodes on a lazily started background thread
 * and posts the result back to the main thread. The view is updated only if its tag still matches
 * the url. The cache and the extension list are synchronized collections because the worker thread
 * and callers touch them concurrently.
 */
package com.oblatia.sdk.common.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageDecoder;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HeicImageLoader {

    /**
     * Prefixes log lines and the messages passed to ImageLoader.notifyFailure.
     */
    private static String TAG = "ImageHeicLoader";
    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile HeicImageLoader instance;
    /**
     * Soft references let the garbage collector reclaim decoded drawables under memory pressure,
     * and a cleared reference counts as a miss in loadImage.
     */
    private Map<String, SoftReference<Drawable>> drawableCache = Collections
            .synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
    /**
     * Matched as substrings against the lowercased url in matchesExtension; addExtension and
     * removeExtension compare entries case-sensitively.
     */
    private List<String> supportedExtensions = Collections.synchronizedList(new ArrayList<String>());

    private Handler mainHandler;
    private HandlerThread handlerThread;
    private Handler workHandler;

    /**
     * Public, so instances other than the getInstance singleton can exist, each with its own
     * cache, extensions and thread.
     */
    public HeicImageLoader() {
        supportedExtensions.add(".heic");
        supportedExtensions.add(".heif");
        supportedExtensions.add(".cr2");
        supportedExtensions.add(".CR2");
        supportedExtensions.add(".dng");
    }


    /**
     * Locks only while the instance is still null, so later calls cost a single volatile read.
     */
    public static HeicImageLoader getInstance() {
        if (instance == null) {
            synchronized (HeicImageLoader.class) {
                if (instance == null) {
                    instance = new HeicImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Synchronized so two first loads racing on different threads start only one HandlerThread;
     * handlerThread doubles as the "already initialised" flag, and nothing in this class quits it.
     */
    private synchronized void initHandlers() {
        try {
            if (handlerThread == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                handlerThread = new HandlerThread("heic-thread");
                handlerThread.start();
                workHandler = new Handler(handlerThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True from API 28 (P) onward, the level where ImageDecoder exists; every public entry point
     * checks this first.
     */
    private boolean isSupportedSdk() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1;
    }

    /**
     * Ignores null and exact duplicates, so ".heic" and ".HEIC" count as different entries.
     */
    public void addExtension(String extension) {
        if (supportedExtensions != null) {
            if (extension != null) {
                if (!supportedExtensions.contains(extension)) {
                    supportedExtensions.add(extension);
                }
            }
        }
    }

    /**
     * Decodes synchronously on the calling thread and returns null below API 28, for a null url,
     * or when creating or decoding the source throws, for example for a missing file. A width or
     * height of 0 skips downsampling and decodes at full size.
     */
    @TargetApi(28)
    public Drawable decodeDrawable(final String url, final int width, final int height) {
        try {
            if (!isSupportedSdk()) {
                return null;
            }
            if (url != null) {
                File file = new File(url);
                ImageDecoder.Source source = ImageDecoder.createSource(file);
                ImageDecoder.OnHeaderDecodedListener onHeaderDecodedListener = new ImageDecoder.OnHeaderDecodedListener() {
                    @Override
                    public void onHeaderDecoded(ImageDecoder decoder, ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                        try {
                            // Requires both requested sizes and both source sizes to be non-zero,
                            // which keeps calculateSampleSize away from zero divisors.
                            if (width != 0 && height != 0 && info != null && info.getSize() != null
                                    && info.getSize().getWidth() != 0 && info.getSize().getHeight() != 0) {
                                int sampleSize = calculateSampleSize(info.getSize().getWidth(),
                                        info.getSize().getHeight(), width, height);
                                if (sampleSize > 0) {
                                    // For a 4032x3024 file and a 1000x1000 target, the sample size
                                    // is 4, so the drawable decodes at about 1008x756.
                                    decoder.setTargetSampleSize(sampleSize);
                                    LogUtils.log(TAG, "-->sampleSize:" + sampleSize + "-->imageSrcWidth:"
                                            + info.getSize().getWidth() + "-->imageSrcHeight:" + info.getSize().getHeight() + "-->destWidth:" + width + "-->destHeight:" + height);
                                }
                            }

                        } catch (Exception e) {
                            // A failure here is only printed, and the decode continues at full
                            // size.
                            e.printStackTrace();
                        }
                    }
                };
                Drawable drawable = ImageDecoder.decodeDrawable(source, onHeaderDecodedListener);
                return drawable;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns true once the request is accepted or served from cache, not when decoding succeeds.
     * On a miss the result arrives later through the view and listener. options must be non-null,
     * because its width and height are read on the worker thread.
     */
    @TargetApi(28)
    public boolean loadImage(final Context context, final IFrescoImageView view, final String url,
                             final ImageLoadOptions options, final LoadListener listener) {
        try {
            if (!isSupportedSdk()) {
                return false;
            }
            if (url != null) {
                SoftReference<Drawable> softReference = drawableCache.get(url);
                // Misses both when the url was never cached and when the garbage collector has
                // cleared the drawable.
                if (softReference == null || softReference.get() == null) {
                    initHandlers();
                    // The url tag lets the main-thread callback detect that a recycled view was
                    // rebound to another url while decoding ran; other view types get no tag.
                    if (view instanceof LoaderImageView && url != null) {
                        ((LoaderImageView) view).setTag(url);
                    } else if (view instanceof LoaderZoomView && url != null) {
                        ((LoaderZoomView) view).setTag(url);
                    }
                    // A single worker thread serialises decodes, so requests finish in the order
                    // they were posted.
                    workHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Drawable drawable = decodeDrawable(url, options.width, options.height);
                                if (drawable != null) {
                                    SoftReference<Drawable> drawableReference = new SoftReference<Drawable>(drawable);
                                    if (!drawableCache.containsKey(url)) {
                                        drawableCache.put(url, drawableReference);
                                    }
                                    // View and listener updates must run on the main thread, so
                                    // the result is handed back through mainHandler.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (drawable != null) {
                                                    // Skips the view if its tag changed meanwhile, but
                                                    // the listener below is still notified with the
                                                    // bitmap.
                                                    if (view instanceof LoaderImageView && ((LoaderImageView) view).getTag() != null && ((LoaderImageView) view).getTag().equals(url)) {
                                                        ((LoaderImageView) view).setImageDrawable(drawable);
                                                    }
                                                    if (view instanceof LoaderZoomView && ((LoaderZoomView) view).getTag() != null && ((LoaderZoomView) view).getTag().equals(url)) {
                                                        ((LoaderZoomView) view).setImageDrawable(drawable);
                                                    }
                                                    if (listener != null) {
                                                        // The listener receives the drawable's backing
                                                        // bitmap, with null as the first argument.
                                                        final BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                                                        Bitmap bitmap = bitmapDrawable.getBitmap();
                                                        listener.onSuccess(null, bitmap, url);
                                                    }
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                } else {
                                    // Failure is reported on the main thread to both the listener
                                    // and the shared ImageLoader.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (listener != null) {
                                                    listener.onFail(url);
                                                }
                                                ImageLoader.getInstance().notifyFailure(url, TAG + "解码失败");
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    // Cache hit: the view and listener are updated synchronously on the calling
                    // thread, with no tag check and no handler threads started.
                    Drawable drawable = softReference.get();
                    if (drawable != null) {
                        if (view instanceof LoaderImageView) {
                            ((LoaderImageView) view).setImageDrawable(drawable);
                        }
                        if (view instanceof LoaderZoomView) {
                            ((LoaderZoomView) view).setImageDrawable(drawable);
                        }
                        SoftReference<Drawable> drawableReference = new SoftReference<Drawable>(drawable);
                        if (!drawableCache.containsKey(url)) {
                            drawableCache.put(url, drawableReference);
                        }
                        if (listener != null) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            listener.onSuccess(null, bitmap, url);
                        }
                    }
                }
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // Exceptions thrown while scheduling are reported on the calling thread and make the
            // method return false.
            if (listener != null) {
                listener.onFail(url);
            }
            ImageLoader.getInstance().notifyFailure(url, TAG + "加载异常：" + e.getMessage());
            return false;
        }
    }

    /**
     * 计算Bitmap的缩放比
     */
    public int calculateSampleSize(int imageSrcWidth, int imageSrcHeight, int destWidth,
                                   int destHeight) {
        // Keeps a factor of 1 unless the source exceeds the target in at least one dimension. It
        // then rounds each axis ratio and takes the larger one. For 1500x1000 into 1000x1000, the
        // width ratio 1.5 rounds to 2 and the height ratio 1.0 rounds to 1, giving 2.
        int sampleSize = 1;
        if (imageSrcHeight > destHeight || imageSrcWidth > destWidth) {
            int widthRatio = 0;
            int heightRatio = 0;
            try {
                heightRatio = Math.round((float) imageSrcHeight / (float) destHeight);
                widthRatio = Math.round((float) imageSrcWidth / (float) destWidth);
                sampleSize = (heightRatio < widthRatio) ? widthRatio : heightRatio;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Clamps any non-positive result to 1, which means no downsampling.
        return sampleSize > 0 ? sampleSize : 1;
    }

    /**
     * Returns the live list, so changes a caller makes through it affect matching directly.
     */
    public List<String> getExtensions() {
        return supportedExtensions;
    }

    /**
     * True only on API 28+ for a non-null url that does not start with "http" (which also covers
     * "https") and that matches an extension, because decodeDrawable reads local files only.
     */
    public boolean shouldDecodeHeic(String url) {
        if (!isSupportedSdk()) {
            return false;
        }
        if (url == null) {
            return false;
        }
        if (url.startsWith("http")) {
            return false;
        } else {
            if (matchesExtension(url)) {
                return true;
            }
            return false;
        }
    }

    public boolean matchesExtension(String url) {
        if (supportedExtensions == null) {
            return false;
        }
        if (url == null) {
            return false;
        }
        // Lowercased before matching, and contains() matches anywhere in the string, so
        // "/a.heic.jpg" also qualifies.
        url = url.toLowerCase();
        for (String extension : supportedExtensions) {
            if (url.contains(extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only an entry equal in case to the argument; null is ignored.
     */
    public void removeExtension(String extension) {
        if (supportedExtensions != null) {
            if (extension != null) {
                if (supportedExtensions.contains(extension)) {
                    supportedExtensions.remove(extension);
                }
            }
        }
    }


}
