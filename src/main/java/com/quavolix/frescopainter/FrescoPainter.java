/*
 * Wraps the Fresco image pipeline behind the ImagePainter interface as a single process-wide
 * instance. One of the init methods must run first: each initializes Fresco, and only the first
 * call also creates the instance that getInstance hands out. Before that, getInstance returns
 * null. On each access, getInstance installs a DefaultImagePainterDelegate if none is set. Most
 * painter methods forward to static FrescoHelper methods, passing the context captured at init
 * where a load needs one. canLoad and fetchBitmap pass the caller's context instead, and
 * applyConfig goes through the delegate rather than FrescoHelper.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

/**
 * Fresco 薄封装类
 * <p>
 * 说明：
 * 1. 使用前需要调用 init 方法初始化
 * 2. 调用 getInstance 方法获取 FrescoPainter 对象
 * 3. 该类中的方法在当单例没有被初始化之前，都会崩溃。请格外使用
 */
public class FrescoPainter implements ImagePainterDelegate, ImagePainter {

    private static final String TAG = "FrescoPainter";
    /**
     * Read by getInstance without locking and set once in setupInstance. Nothing in this class
     * clears it, so the first instance stays for the life of the process.
     */
    private static volatile boolean sInitialized;
    private static FrescoPainter sInstance;
    /**
     * Filled in by getInstance when it is still null. applyConfig calls through it, so it relies
     * on the instance having been obtained through getInstance.
     */
    private ImagePainterDelegate delegate;
    /**
     * The context given to the first init call. Later init calls do not replace it, because the
     * instance is built only once.
     */
    private Context context;

    private FrescoPainter(Context context) {
        this.context = context;
    }

    /**
     * 使用默认值初始化 Fresco,该方法调用后，便可使用 FrescoPainter 的方法
     *
     * @param context 请尽量使用 <b>ApplicationContext</b>，context 要设置成 <b>ApplicationContext</b>
     */
    public static void initDefault(Context context) {
        // Passing null for both configs lets Fresco use its own defaults.
        initFresco(context, null, null);
    }

    /**
     * @param config  需要自定义部分参数时
     */
    public static void initWithConfig(Context context, ImagePipelineConfig config) {
        initFresco(context, config, null);
    }

    /**
     * Fresco.initialize runs on every call, while setupInstance ignores all calls after the first.
     * Fresco is therefore initialized before the instance is created.
     */
    public static void initFresco(Context context, ImagePipelineConfig config, DraweeConfig draweeConfig) {
        Fresco.initialize(context, config, draweeConfig);
        setupInstance(context);
    }

    private static void setupInstance(Context context) {
        // Repeated init calls keep the first instance and the context it captured.
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        sInstance = new FrescoPainter(context);
    }

    /**
     * 获取 FrescoPainter 对象时使用
     * 如果没有初始化，则该方法会返回 null
     *
     * @return FrescoPainter 单例对象
     */
    public static FrescoPainter getInstance() {
        // Callers must check for null, because no init method has run yet at this point.
        if (!sInitialized) {
            return null;
        }
        // The default delegate is chosen here, on access, not in the constructor.
        if (sInstance.delegate == null) {
            sInstance.delegate = new DefaultImagePainterDelegate();
        }
        return sInstance;
    }

    @Override
    public void removeFromCache(String url) {
        FrescoHelper.removeFromCache(url);
    }

    @Override
    public boolean isCached(String url) {
        return FrescoHelper.isCached(url);
    }

    @Override
    public boolean isDiskCached(String url) {
        return FrescoHelper.isDiskCached(url);
    }

    @Override
    public void loadImage(String url, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback) {
        // Loads use the context stored at init, not any context belonging to the target.
        FrescoHelper.loadImage(context, target, url, resizeOptions, callback);
    }

    @Override
    public void pauseRequest(String url) {
        FrescoHelper.pauseRequest(url);
    }

    @Override
    public void trimMemory() {
        FrescoHelper.trimMemory();
    }

    @Override
    public void loadResource(int resId, ImageTarget target, ImageCallback callback) {
        FrescoHelper.loadResource(context, target, resId, callback);
    }

    @Override
    public void prefetchImage(String url) {
        FrescoHelper.prefetchImage(url);
    }

    @Override
    public boolean canLoad(Context context, PainterOptions options) {
        // Unlike the load methods, this uses the context passed by the caller, not the stored one.
        return FrescoHelper.canLoad(context, options);
    }

    @Override
    public void fetchBitmap(Context context, PainterOptions options, PrefetchListener listener) {
        FrescoHelper.fetchBitmap(context, options, listener);
    }

    @Override
    public void applyConfig(PainterView rootNode, PainterOptions options) {
        // With null options, this returns without consulting the delegate.
        if (options == null) {
            return;
        }
        // Layout configuration is the only operation that goes through the delegate instead of
        // FrescoHelper.
        delegate.applyConfig(rootNode, options);
    }

    @Override
    public void loadThumbnail(String thumbnailUrl, ImageTarget target, ImageCallback callback) {
        FrescoHelper.loadThumbnail(context, target, thumbnailUrl, callback);
    }

    @Override
    public void loadResourceResized(int resId, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback) {
        FrescoHelper.loadResourceResized(context, target, resId, resizeOptions, callback);
    }

    @Override
    public void clearCache() {
        FrescoHelper.clearCache();
    }

    @Override
    public void loadImageResized(String url, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback) {
        FrescoHelper.loadImageResized(context, target, url, resizeOptions, callback);
    }

    @Override
    public void preloadResource(int resId, ImageTarget target, ImageCallback callback) {
        FrescoHelper.preloadResource(context, target, resId, callback);
    }

    @Override
    public void destroy() {
        FrescoHelper.destroy();
    }

    @Override
    public void loadResourceWithOptions(int resId, ImageTarget target, ResizeOptions resizeOptions, ImageCallback callback) {
        FrescoHelper.loadResourceWithOptions(context, target, resId, resizeOptions, callback);
    }

    @Override
    public void loadLocalImage(String filePath, ImageTarget target, ImageCallback callback) {
        FrescoHelper.loadLocalImage(context, target, filePath, callback);
    }

    @Override
    public void deleteFromDisk(String url) {
        FrescoHelper.deleteFromDisk(url);
    }

    @Override
    public File getDiskFile(String url) {
        return FrescoHelper.getDiskFile(url);
    }


}
