/*
 * Singleton facade over a Fresco-based image pipeline: init builds an OkHttp-backed pipeline
 * config, starts FrescoPainter and registers ActivityTracker, and most load methods hand requests
 * to PipelineDelegate, HeicImageLoader or an optional ImageLoadCallback hook. Each string-based
 * load first passes its URL through the optional UrlResolver, then lets the hook claim the request
 * before the delegate sees it. Failures found here go to the caller's listener and then to every
 * registered failure LoadListener. The two getSystemService lookups go through hand-built AspectJ
 * join points and closures handed to AspectjUtil's location advice. Cache, pause and resume
 * helpers act on FrescoPainter or Fresco's pipeline directly.
 */
package com.oblatia.sdk.common.image;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoderFactory;
import com.oblatia.app.aspectj.AspectjUtil;
import com.quavolix.frescopainter.DraweeTarget;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.ImageCallback;
import com.quavolix.frescopainter.ImageTarget;
import com.oblatia.sdk.common.image.pipeline.PipelineDelegate;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.common.image.callback.StatusCallback;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Interceptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class ImageLoader {

    private static final String TAG = "ImageLoader";

    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";
    public static final String KEY_DEFAULT_HOLDER = "defalutholder";
    public static final String KEY_DEFAULT_HOLDER_DRAWABLE = "defalutholder_drawable";
    public static final String KEY_FORBIDDEN_MODIFY_URL = "forbidenModifyUrl";  //不允许修改URL
    private final static String BASE_CACHE_NAME = "image_base_cache";
    private final static String SMALL_CACHE_NAME = "image_base_small_cache";
    /**
     * Created on the first getInstance call and kept for the process; the private constructor
     * leaves getInstance as the only way to obtain an ImageLoader.
     */
    private static ImageLoader INSTANCE;
    /**
     * Shared by the instance methods; getInstance fills it from PipelineDelegate.getInstance
     * before returning and re-checks it on every call, so a null result is retried next time.
     * pauseRequests, stopRequests, loadBitmap and others use it without a null check and rely on
     * that.
     */
    private static PipelineDelegate imageManager;
    // 织入的 getSystemService 调用点
    private static JoinPoint.StaticPart activityServicePart;
    private static JoinPoint.StaticPart windowServicePart;
    /**
     * Failure listeners, wrapped with Collections.synchronizedList so each single add, remove or
     * get locks the list; addFailureListener keeps a listener at most once by equals.
     */
    private List<LoadListener> requestListeners = Collections.synchronizedList(new ArrayList<>());
    private ArrayList<ImageEntry> entries;

    /**
     * Stays null until doInit creates it, so addCallback calls made before init are dropped; a
     * second init clears whatever was registered.
     */
    private List<StatusCallback> callbacks;

    static {
        // initFresco and isWideColorGamut build join points from these static parts, so they are
        // created once when the class loads, before either can run.
        initJoinPointStaticParts();
    }

    private ImageLoader() {

    }

    /**
     * 判断该URL是否已缓存
     *
     * @param url
     * @return
     */
    public static boolean isCached(String url) {
        // Checks the memory cache first and asks about disk only on a miss, so an image in either
        // cache counts as cached.
        boolean ret = FrescoPainter.getInstance().isCached(url);
        if (ret) {
            return ret;
        } else {
            return FrescoPainter.getInstance().isDiskCached(url);
        }
    }

    /**
     * initFresco reads this while building the pipeline config, so it has to be set before init
     * for the 2048 transcoder to be installed.
     */
    private static boolean largeBitmapMode = false;

    public static boolean isLargeBitmapMode() {
        return largeBitmapMode;
    }

    /**
     * Returns at once while callbacks is null (before doInit) or empty, otherwise calls each
     * callback in list order.
     */
    private void notifyCallbacks(String url) {
        if (callbacks == null || callbacks.size() == 0) {
            return;
        }
        for (StatusCallback callback : callbacks) {
            callback.onNotify(url);
        }
    }

    public static void setLargeBitmapMode(boolean largeBitmapMode) {
        ImageLoader.largeBitmapMode = largeBitmapMode;
    }

    /**
     * Read only in initFresco, so it must be set before init: bitmaps are then decoded in
     * RGBA_F16, which keeps wide-gamut colours (API 26 on).
     */
    private static boolean wideColorEnabled = false;

    public static void setWideColorEnabled(boolean wideColorEnabled) {
        ImageLoader.wideColorEnabled = wideColorEnabled;
    }

    private static Bitmap.Config bitmapsConfig() {
        // F16 needs both the flag and API 26 or newer; with the flag on, an API 25 device still
        // gets ARGB_8888.
        return wideColorEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Bitmap.Config.RGBA_F16 : Bitmap.Config.ARGB_8888;
    }

    /**
     * Both parts describe a call to Context.getSystemService(String) returning Object and differ
     * only in the last makeSJP argument; the first backs initFresco, the second isWideColorGamut.
     */
    private static void initJoinPointStaticParts() {
        Factory factory = new Factory("ImageLoader.java", ImageLoader.class);
        activityServicePart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                        "java.lang.Object"), 166);
        windowServicePart = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                        "java.lang.Object"), 197);
    }

    /**
     * Synchronized on the class, the same lock the static init methods take, so concurrent first
     * calls cannot create two instances.
     */
    public static synchronized ImageLoader getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ImageLoader();
        }
        if (imageManager == null) {
            imageManager = PipelineDelegate.getInstance();
        }
        return INSTANCE;
    }

    /**
     * Body that GetSystemServiceClosure.run reaches; loader and joinPoint are accepted to match
     * the closure's state layout, but only context and name are used. Package-private, so the
     * closure classes in this package can call it.
     */
    static final Object lookupActivityService(ImageLoader loader, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    static final Object lookupWindowService(ImageLoader loader, Context context, String name, JoinPoint joinPoint) {
        return context.getSystemService(name);
    }

    /**
     * Resets the StatusCallback list, builds the pipeline, then registers the activity tracker.
     * Only Exception is caught, so an Error rethrown by initFresco still reaches the caller, and
     * an exception from initFresco skips the tracker registration.
     */
    private void doInit(Context context, boolean size, Interceptor interceptor) {
        try {
            if (callbacks == null) {
                callbacks = new ArrayList<>();
            } else {
                callbacks.clear();
            }
            initFresco(context, interceptor);
            ActivityTracker.getInstance().registerLifecycleCallbacks(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initFresco(Context context, Interceptor interceptor) {
        try {
            // Hand-built join point for the ACTIVITY_SERVICE lookup; the closure state below must
            // list loader, context, service name and join point in the order
            // GetSystemServiceClosure.run unpacks them.
            JoinPoint joinPoint = Factory.makeJP(activityServicePart, this, context, Context.ACTIVITY_SERVICE);
            AspectjUtil aspect = AspectjUtil.aspectOf();
            Object[] closureState = {this, context, Context.ACTIVITY_SERVICE, joinPoint};
            // The aspect's location advice receives the linked closure, and whatever it returns is
            // cast to ActivityManager, so it must return that type.
            ActivityManager activityManager = (ActivityManager) aspect.location(
                    new GetSystemServiceClosure(closureState).linkClosureAndJoinPoint(4112));
            int memoryClass = activityManager.getMemoryClass();
            // memoryClass is in megabytes and is turned into bytes, e.g. 256 gives 268,435,456;
            // the value is only logged and does not feed the config.
            long systemMaxMemory = Math.min(memoryClass * 1024 * 1024, Integer.MAX_VALUE);
            LogUtils.info(TAG, "system max memory : " + systemMaxMemory);
            ImagePipelineConfig config;
            // Both branches enable downsampling and use the same bitmap config; large bitmap mode
            // adds a SimpleImageTranscoderFactory with 2048 as its maximum bitmap size.
            if (largeBitmapMode) {
                config = OkHttpImagePipelineConfigFactory
                        .newBuilder(context, ClientFactory.createClient(context, interceptor))
                        .setDownsampleEnabled(true)
                        .setImageTranscoderFactory(new SimpleImageTranscoderFactory(2048))
                        .setBitmapsConfig(bitmapsConfig())
                        .build();
            } else {
                config = OkHttpImagePipelineConfigFactory
                        .newBuilder(context, ClientFactory.createClient(context, interceptor))
                        .setDownsampleEnabled(true)
                        .setBitmapsConfig(bitmapsConfig())
                        .build();
            }
            long startTime = System.currentTimeMillis();
            // Pipeline startup is timed and the elapsed milliseconds are logged.
            FrescoPainter.initWithConfig(context, config);
            LogUtils.info(TAG, "==>FrescoPainter.initialize 耗时：" + (System.currentTimeMillis() - startTime));
        } catch (Throwable throwable) {
            // Any Throwable, checked ones included, leaves through rethrow unchanged rather than
            // wrapped.
            throw rethrow(throwable);
        }
    }

    /**
     * Draws the drawable at its intrinsic size into a new bitmap; Bitmap.createBitmap throws
     * IllegalArgumentException when that size is zero or negative, as with drawables that report
     * -1.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) { // 创建bitmap
        Bitmap bitmap = null;
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Opaque drawables get RGB_565, two bytes per pixel instead of four, since there is no
        // alpha channel to keep.
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        bitmap = Bitmap.createBitmap(w, h, config);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 图片框架初始化
     *
     * @param context
     */
    public static synchronized void init(final Context context, boolean size) {
        // Same as initWithInterceptor with no extra OkHttp interceptor.
        initWithInterceptor(context, size, null);
    }

    /**
     * 图片框架初始化
     * 带有使用外界设置的Interceptor
     *
     * @param context
     */
    public static synchronized void initWithInterceptor(Context context, boolean size, Interceptor interceptor) {
        // Both init entry points are static synchronized, so overlapping init calls run one after
        // another; each call rebuilds the pipeline config and registers another set of lifecycle
        // callbacks.
        ImageLoader.getInstance().doInit(context, size, interceptor);
    }

    /**
     * 通知全部失败回调
     */
    public void notifyFailure(final String imageUrl, Object... params) {
        // Calls every failure listener in registration order with the same params array; size() is
        // read on each pass, so a listener added from inside a callback is reached as well.
        for (int i = 0; i < requestListeners.size(); i++) {
            LoadListener loadListener = requestListeners.get(i);
            loadListener.onFail(imageUrl, params);
        }
    }

    public boolean isWideColorGamut(Context context) {
        try {
            // The inner catch turns any Exception from the lookup or display query into false; the
            // outer catch only passes other Throwables through rethrow.
            try {
                // Same join point and closure pattern as initFresco, here for WINDOW_SERVICE, with
                // state in the order GetWindowServiceClosure.run expects.
                JoinPoint joinPoint = Factory.makeJP(windowServicePart, this, context, Context.WINDOW_SERVICE);
                AspectjUtil aspect = AspectjUtil.aspectOf();
                Object[] closureState = {this, context, Context.WINDOW_SERVICE, joinPoint};
                WindowManager wm = (WindowManager) aspect.location(
                        new GetWindowServiceClosure(closureState).linkClosureAndJoinPoint(4112));
                if (wm != null) {
                    Display display = wm.getDefaultDisplay();
                    // The SDK check comes first, so Display.isWideColorGamut, added in API 26, is
                    // never called on older devices.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && display.isWideColorGamut()) {
                        LogUtils.debug(TAG, "支持广色域");
                        return true;
                    }
                    LogUtils.debug(TAG, "不支持广色域");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached when the window manager is null, the display lacks wide gamut, or the lookup
            // threw.
            return false;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * 暂停全部图片请求
     *
     * @param context
     */
    public void pauseRequests(Context context, Object tag) {
        // Scoped by context and tag through the delegate, unlike pauseAll, which pauses the whole
        // Fresco pipeline.
        imageManager.pause(context, tag);
    }

    /**
     * 恢复全部请求
     *
     * @param context
     */
    @Deprecated
    public void resumeRequests(Context context, Object tag) {
        imageManager.resume(context, tag);
    }

    /**
     * 将图片从内存中移除
     *
     * @param url
     */
    public void evictMemory(final String url) {
        // Each cache helper checks FrescoPainter.getInstance for null first and does nothing
        // otherwise.
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().removeFromCache(url);
        }
    }

    /**
     * 移除失败回调
     *
     * @param loadImageSDKListener
     */
    public void removeFailureListener(LoadListener loadImageSDKListener) {
        // A null listener is ignored; removal matches by equals, as addFailureListener does when
        // it deduplicates.
        if (loadImageSDKListener == null)
            return;
        if (requestListeners.contains(loadImageSDKListener)) {
            requestListeners.remove(loadImageSDKListener);
        }
    }

    public void removeFromDisk(final String url) {
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().deleteFromDisk(url);
        }
    }

    /**
     * 停止全部图片请求
     *
     * @param context
     */
    public void stopRequests(Context context, Object tag) {
        imageManager.stop(context, tag);
    }


    /**
     * 停止全部图片请求
     *
     * @param context
     */
    @Deprecated
    public void stopRequestsDeprecated(Context context, Object tag) {
        imageManager.stopLegacy(context, tag);
    }

    /**
     * Each load path asks the hook first through its own method (handleResourceLoad, handleLoad,
     * handleViewLoadAlt, handleStringLoad, handleViewLoad), and a true return ends the load there
     * without reaching the delegate.
     */
    private ImageLoadCallback hook;

    public void setHook(ImageLoadCallback hook) {
        this.hook = hook;
    }

    /**
     * 流程拦截.
     */
    public void addInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        // A null interceptor, or one added while imageManager is null, is dropped without notice.
        if (interceptor != null && imageManager != null) {
            imageManager.addInterceptor(interceptor);
        }
    }

    /**
     * 按 ImageLoadOptions 转换 url
     */
    private UrlResolver urlTransformer;

    /**
     * Used by transformUrl for every string-based load; setting null restores unchanged URLs.
     */
    public void setUrlTransformer(UrlResolver urlTransformer) {
        this.urlTransformer = urlTransformer;
    }

    /**
     * 停止所有请求
     *
     * @param context
     */
    public void stopRequestsLegacy(Context context, Object tag) {
        // Same call as stopRequestsDeprecated; stopRequests uses the delegate's non-legacy stop
        // instead.
        imageManager.stopLegacy(context, tag);
    }

    /**
     * 恢复请求
     *
     * @param context
     */
    public void resumeRequestsLegacy(Context context, Object tag) {
        // Same delegate call as the deprecated resumeRequests.
        imageManager.resume(context, tag);
    }

    /**
     * 只添加一个监听
     *
     * @param listener
     */
    public void addFailureListener(LoadListener listener) {
        if (listener == null)
            return;
        if (!requestListeners.contains(listener)) {
            requestListeners.add(listener);
        }
    }

    /**
     * @param callback
     */
    public void addCallback(StatusCallback callback) {
        // Ignored until doInit has created the list; re-adding an existing callback removes it
        // first, so it moves to the end and is notified last.
        if (callbacks != null && callback != null) {
            if (callbacks.contains(callback)) {
                callbacks.remove(callback);
            }
            callbacks.add(callback);
        }
    }

    public void clearMemory() {
        if (FrescoPainter.getInstance() != null) {
            FrescoPainter.getInstance().trimMemory();
        }
    }

    /**
     * The check is on FrescoPainter, but the pause hits Fresco's global image pipeline, covering
     * requests of every tag and context.
     */
    public void pauseAll() {
        if (FrescoPainter.getInstance() != null) {
            Fresco.getImagePipeline().pause();
        }
    }

    public void resumeAll() {
        if (FrescoPainter.getInstance() != null) {
            Fresco.getImagePipeline().resume();
        }
    }


    /**
     * 获取本地bitmap
     *
     * @name loadResource
     * @description get the Bitmap by the resource id.
     * @params context the context which should be used for display the
     * image.
     * @params imageId the resource id which asks for a loading.
     * @params listener the listener that will receive the status of the
     * loading.
     * @return void
     */
    public void loadResource(final Context context, int imageId,
                             ImageLoadOptions options, final LoadListener listener) {
        // A null options returns silently, without calling the listener or the failure listeners.
        if (options == null) {
            return;
        }

        if (hook != null && hook.handleResourceLoad(context, imageId, options, listener)) {
            return;
        }


        // Skip-memory, cache and decoder settings are copied from options onto the target that
        // preloadResource uses.
        ImageTarget target = new ImageTarget();
        target.setSkipMemoryCache(options == null ? false : options.skipMemoryCache);
        target.setCacheEnabled(options == null ? false : options.isCacheEnabled());
        target.setDecoder(options == null ? null : options.getDecoder());

        FrescoPainter.getInstance().preloadResource(imageId, target, new ImageCallback() {
            @Override
            public void onSuccess(final String url, Bitmap resource) {
                try {
                    if (listener != null) {
                        // Success passes null as the first argument, then the decoded bitmap and
                        // the URL the callback reports.
                        listener.onSuccess(null, resource, url);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onProgress(String url, int total, int current) {
                try {
                    if (listener != null) {
                        // ImageCallback reports (total, current), but LoadListener takes (current,
                        // total), so the arguments are swapped here.
                        listener.onProgress(current, total);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, Throwable errorCause) {
                try {
                    if (listener != null) {
                        listener.onFail(url);
                    }
                    // The failure listeners get the URL and the cause's message, or an empty
                    // string when there is no cause.
                    ImageLoader.getInstance().notifyFailure(url, errorCause != null ? errorCause.getMessage() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void loadView(Context context, DraweeTarget target, int resource, ImageLoadOptions options,
                         final LoadListener listener) {
        // Unlike the URL loads, a missing argument or a resource id of zero or below returns
        // silently, with no listener call or failure broadcast.
        if (context == null || target == null || resource <= 0 || options == null || imageManager == null) {
            return;
        }

        if (hook != null && hook.handleLoad(context, target, resource, options, listener)) {
            return;
        }
        imageManager.loadView(context, target, resource, options, listener);
    }


    /**
     * The same load under the name some views call it by.
     */
    public void displayImage(Context context, DraweeTarget imageView, String imageUrl, ImageLoadOptions options, LoadListener listener) {
        loadImage(context, imageView, imageUrl, options, listener);
    }

    /**
     * 加载图片.
     *
     * @param context
     * @param imageView
     * @param imageUrl
     * @param options
     * @param listener
     */
    public void loadImage(final Context context, DraweeTarget imageView,
                          String imageUrl, ImageLoadOptions options, final LoadListener listener) {
        // A null URL becomes an empty string, so the failure callbacks below never receive null.
        if (imageUrl == null) {
            imageUrl = "";
        }

        try {
            if (context == null || imageView == null || options == null || imageManager == null) {
                if (listener != null) {
                    listener.onFail(imageUrl, "");
                }
                ImageLoader.getInstance().notifyFailure(imageUrl, "imageUrl为空");
                return;
            }
            // The URL is rewritten before the hook runs, so the hook and the delegate both see the
            // transformed URL.
            imageUrl = transformUrl(imageUrl, options);
            // This path asks the hook through handleViewLoadAlt, while loadDraweeView uses
            // handleViewLoad.
            if (hook != null && hook.handleViewLoadAlt(imageManager, context, imageView, imageUrl, options, listener)) {
                return;
            }

            // An exception from the hook or the delegate is printed and goes no further; no
            // failure callback follows.
            imageManager.loadImage(context, imageView, imageUrl, options, listener);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 加载bitmap.
     *
     * @param context
     * @param imageUrl
     * @param options
     * @param listener
     */
    public void loadBitmap(final Context context,
                           String imageUrl, ImageLoadOptions options, final LoadListener listener) {
        // Unlike loadImage, a null options returns before any listener call.
        if (options == null) {
            return;
        }
        try {
            // An empty URL, as StringUtils.isEmpty judges it, fails through both the listener and
            // the failure listeners.
            if (StringUtils.isEmpty(imageUrl)) {
                if (listener != null) {
                    listener.onFail(imageUrl, "");
                }
                ImageLoader.getInstance().notifyFailure(imageUrl, "imageUrl为空");
                return;
            }
            imageUrl = transformUrl(imageUrl, options);
            // HEIC is judged on the transformed URL; those requests go to HeicImageLoader with a
            // null view and never reach the hook.
            if (HeicImageLoader.getInstance().shouldDecodeHeic(imageUrl)) {
                HeicImageLoader.getInstance().loadImage(context, null, imageUrl, options, listener);
            } else {
                if (hook != null && hook.handleStringLoad(imageManager, context, imageUrl, options, listener)) {
                    return;
                }
                // imageManager is used without the null check the view loads make, relying on
                // getInstance having set it.
                imageManager.loadBitmap(imageUrl, options, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 用DraweeView加载图片
     *
     * @param context
     * @param imageView
     * @param imageUrl
     * @param options
     * @param listener
     */
    public void loadDraweeView(final Context context, DraweeTarget imageView,
                               String imageUrl, ImageLoadOptions options, final LoadListener listener) {
        // Follows loadImage's null, validation and transform steps, then adds a HEIC branch that
        // loadImage does not have.
        if (imageUrl == null) {
            imageUrl = "";
        }

        try {
            if (context == null || imageView == null || options == null || imageManager == null) {
                if (listener != null) {
                    listener.onFail(imageUrl, "");
                }
                ImageLoader.getInstance().notifyFailure(imageUrl, "imageUrl为空");
                return;
            }
            imageUrl = transformUrl(imageUrl, options);
            // HEIC requests bypass the hook here, as in loadBitmap.
            if (HeicImageLoader.getInstance().shouldDecodeHeic(imageUrl)) {
                HeicImageLoader.getInstance().loadImage(context, imageView, imageUrl, options, listener);
            } else {
                if (hook != null && hook.handleViewLoad(imageManager, context, imageView, imageUrl, options, listener)) {
                    return;
                }
                imageManager.loadDraweeView(context, imageView, imageUrl, options, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Loads a drawable resource straight through Fresco rather than the delegate; imageView is
     * dereferenced before any check, so it must be non-null, while a null options only skips the
     * image request and the animation handling.
     */
    public void setResourceImage(DraweeTarget imageView, int resId, final ImageLoadOptions options, final LoadListener listener, final AnimationListener animationListener) {
        final Uri uri = Uri.parse(resourceToUri(imageView.getContext(), resId));
        // Autoplay is off, so animated resources stay stopped unless the memoryCacheOnly branch
        // below starts them; passing the view's old controller lets Fresco reuse it.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(false)
                .setOldController(imageView.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        try {
                            if (listener != null) {
                                // The listener receives the resource id as a decimal string, while
                                // the failure broadcast gets the full android.resource URI.
                                listener.onFail(resId + "", "");
                            }
                            ImageLoader.getInstance().notifyFailure(uri.toString(), throwable != null ? throwable.getMessage() : "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onIntermediateImageFailed(String id, Throwable throwable) {
                        super.onIntermediateImageFailed(id, throwable);
                    }

                    @Override
                    public void onRelease(String id) {
                        super.onRelease(id);
                    }

                    @Override
                    public void onSubmit(String id, Object callerContext) {
                        super.onSubmit(id, callerContext);
                    }

                    @Override
                    public void onFinalImageSet(String id, final ImageInfo imageInfo, final Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        try {
                            if (listener != null) {
                                // Width and height come from imageInfo and fall back to 0 when it
                                // is null.
                                listener.onSuccess(null, null, resId + "", imageInfo != null ? imageInfo.getWidth() : 0, imageInfo != null ? imageInfo.getHeight() : 0);
                            }
                            if (options == null) {
                                return;
                            }
                            // 非memoryCacheOnly直接返回
                            if (!options.memoryCacheOnly) {
                                return;
                            }
                            // Only a stopped AnimatedDrawable2 under memoryCacheOnly gets a
                            // listener and is started; other Animatable types stay stopped.
                            if (null != animatable && !animatable.isRunning()) {
                                if (animatable instanceof AnimatedDrawable2) {
                                    ((AnimatedDrawable2) animatable).setAnimationListener(new AnimationListener() {
                                        @Override
                                        public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                                            if (null != animationListener) {
                                                // Each forwarding method passes the outer animatable
                                                // cast to AnimatedDrawable2, not the drawable
                                                // parameter it receives.
                                                animationListener.onAnimationFrame((AnimatedDrawable2) animatable, frameNumber);
                                            }
                                        }

                                        @Override
                                        public void onAnimationRepeat(AnimatedDrawable2 drawable) {
                                            LogUtils.debug(TAG, "onAnimationRepeat");
                                            if (null != animationListener) {
                                                animationListener.onAnimationRepeat((AnimatedDrawable2) animatable);
                                            }
                                        }

                                        @Override
                                        public void onAnimationReset(AnimatedDrawable2 drawable) {
                                            LogUtils.debug(TAG, "onAnimationReset");
                                            if (null != animationListener) {
                                                animationListener.onAnimationReset((AnimatedDrawable2) animatable);
                                            }
                                        }

                                        @Override
                                        public void onAnimationStart(AnimatedDrawable2 drawable) {
                                            LogUtils.debug(TAG, "onAnimationStart");
                                            if (null != animationListener) {
                                                animationListener.onAnimationStart((AnimatedDrawable2) animatable);
                                            }
                                        }

                                        @Override
                                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                                            LogUtils.debug(TAG, "onAnimationStop");
                                            if (null != animationListener) {
                                                animationListener.onAnimationStop((AnimatedDrawable2) animatable);
                                            }
                                        }
                                    });
                                    // The listener is attached before start, so animationListener
                                    // also gets the start callback.
                                    animatable.start();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onIntermediateImageSet(String id, ImageInfo imageInfo) {
                        super.onIntermediateImageSet(id, imageInfo);
                    }
                }).build();
        if (options != null) {
            ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithResourceId(resId);
            // Resize options are set only when both width and height are positive, e.g. 200 by 0
            // leaves the request unresized; a positive maxDecodeSize becomes the third
            // ResizeOptions argument.
            if (options.width > 0 && options.height > 0) {
                if (options.maxDecodeSize > 0) {
                    requestBuilder.setResizeOptions(new ResizeOptions(options.width, options.height, options.maxDecodeSize));
                } else {
                    requestBuilder.setResizeOptions(new ResizeOptions(options.width, options.height));
                }
            }
            imageView.setImageRequest(requestBuilder.build());
        }
        imageView.setController(controller);
    }

    public long trimDiskCache() {
        // Trims the main disk cache to its minimum, then returns that cache's size as read after
        // the trim.
        Fresco.getImagePipelineFactory().getMainFileCache().trimToMinimum();
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }

    /**
     * While entries is null a fresh empty list comes back on each call, so items a caller adds to
     * it are not kept; otherwise the live list itself is returned.
     */
    public ArrayList<ImageEntry> getEntries() {
        if (entries == null) {
            return new ArrayList<>();
        } else {
            return entries;
        }
    }

    private String resourceToUri(Context context, int resId) {
        Resources res = context.getResources();
        String uriText = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                res.getResourcePackageName(resId) + '/' +
                res.getResourceTypeName(resId) + '/' +
                res.getResourceEntryName(resId);
        // The string is round-tripped through Uri before setResourceImage parses it again.
        return Uri.parse(uriText).toString();
    }

    /**
     * Returns the URL unchanged when no UrlResolver is set; the load methods apply it only after
     * their null and empty checks.
     */
    public String transformUrl(String imageUrl, ImageLoadOptions options) {
        if (urlTransformer != null) {
            return urlTransformer.resolveUrl(imageUrl, options);
        } else {
            return imageUrl;
        }
    }

    // 切面调用可能抛出受检异常，原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Because T is erased, this cast is not checked at run time and the original Throwable is
        // thrown as is; the RuntimeException return type only lets callers write throw rethrow(t)
        // so the compiler sees that branch end.
        throw (T) thrown;
    }

}
