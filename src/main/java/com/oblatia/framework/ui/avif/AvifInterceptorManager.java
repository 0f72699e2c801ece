/*
 * Rewrites image URLs from the app's global ImageLoader so that they request AVIF, and decodes the
 * result with AvifImageDecoder. init installs a metadata listener that reads width and height from
 * AVIF headers for the decoder. If the device passes its check, or the build is a test
 * environment, init also installs a loader hook. For each string or view load, the hook asks
 * rewriteToAvif whether to change the URL and sets the decoder on the shared options. When an AVIF
 * load fails, the hook records the original URL in failedUrls, raises fallbackCount and retries
 * once with the decoder cleared. Once 30 distinct URLs have failed, no more URLs are rewritten.
 */
package com.oblatia.framework.ui.avif;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.util.ByteBufferUtil;
import com.facebook.imagepipeline.image.EncodedImage;
import com.quavolix.frescopainter.ImageTarget;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.image.ImageLoadCallback;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.engine.ImageEngine;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aomedia.avif.android.AvifDecoder;

/**
 * AVIF拦截管理器
 */
public class AvifInterceptorManager {
    private static final String TAG = "ImageloaderAvifInterceptorManager";
    /**
     * Shared singleton returned by getInstance; the lock covers only its creation.
     */
    private static AvifInterceptorManager instance;
    /**
     * Set on the first init call, even when init then stops early, so a later call never installs
     * the hook.
     */
    private boolean initialized = false;
    /**
     * Read by rewriteToAvif on every load, so a change from setEnabled takes effect on the next
     * request.
     */
    private boolean enabled = true;
    private AvifImageDecoder decoder;
    /**
     * Called only in a test environment, with the URI of an AVIF whose header could not be read.
     */
    private ResultCallback listener;
    /**
     * Counts distinct failed URLs since init; when it reaches MAX_FALLBACK_COUNT, rewriteToAvif
     * stops rewriting.
     */
    private int fallbackCount = 0;
    private List<String> failedUrls = new ArrayList<>();
    private List<String> blockedUrls = new ArrayList<>();
    private static final int MAX_FALLBACK_COUNT = 30;

    public static synchronized AvifInterceptorManager getInstance() {
        if (instance == null) {
            instance = new AvifInterceptorManager();
        }


        return instance;
    }

    // 加载已降级失败的图片url
    private void loadFailedUrls() {
        failedUrls.clear();
        // The field now points to the list LoginConfig returns, and later AVIF load failures
        // append to that list.
        failedUrls = LoginConfig.getFailedUrls();
    }

    // 注册图片宽高监听返回
    private void registerMetaListener() {
        // Fresco calls this for each parsed encoded image; only URIs containing "format,avif" with
        // a readable stream are inspected.
        EncodedImage.setEncodedImageParseMetaListener(new EncodedImage.EncodedImageParseMetaListener() {
            @Override
            public EncodedImage onResult(String uri, EncodedImage encodedImage) {
                try {
                    InputStream inputStream = encodedImage.getInputStream();
                    // 仅处理AVIF格式图片
                    if (uri != null && uri.contains("format,avif") && inputStream != null) {
                        ByteBuffer inputBuffer = ByteBufferUtil.fromStream(inputStream);
                        AvifDecoder.Info info = new AvifDecoder.Info();

                        // 获取AVIF图片信息（包括宽高）
                        if (AvifDecoder.getInfo(inputBuffer, inputBuffer.remaining(), info)) {
                            // These values are what AvifImageDecoder.decode checks for zero and
                            // uses as the target bitmap size.
                            encodedImage.setHeight(info.height);
                            encodedImage.setWidth(info.width);
                            LogUtils.info(TAG, "填充avif宽高成功：" + info.width + ":" + info.height + " " + uri);
                        } else {
                            LogUtils.warn(TAG, "填充avif宽高失败 :" + uri);
                            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnvironment()) {
                                // 用户反馈监听
                                if (listener != null) {
                                    listener.onResult(uri);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnvironment()) {
                        // 用户反馈监听
                        if (listener != null) {
                            listener.onResult(uri);
                        }
                    }
                }
                // The same EncodedImage is returned in every case, so a header parse failure
                // leaves its dimensions unchanged rather than dropping the image.
                return encodedImage;
            }
        });
    }


    // 加载图片url名单
    private void loadBlockedUrls() {
        blockedUrls.clear();
        // Loaded once in init, before the hook is set, so every rewrite check sees this list.
        blockedUrls = LoginConfig.getBlockedUrls();
    }


    /**
     * Reads the "enable" variable of the "Android_auto_avif" experiment. It returns true only when
     * that variable converts to 1. The value can be a Double, an Integer or a String, so 1.0, 1
     * and "1" all count. Any other type, a missing variable or an exception gives false. It runs
     * on every rewrite check.
     */
    private boolean isAvifSwitchOn() {

        try {
            ABTestBean.ABTestAlias aliasByIsSuccess = AbTestManager.getAlias(AppContextHolder.getContext(), "Android_auto_avif");
            // 没有该配置直接禁止
            if (aliasByIsSuccess == null) {
                LogUtils.warn(TAG, "isOpenAvifSwitch 没命中实验1");
                return false;
            }
            if (aliasByIsSuccess != null) {
                HashMap<String, Object> hashMapAlias = aliasByIsSuccess.getVars();
                if (hashMapAlias != null && hashMapAlias.containsKey("enable")) {
                    Object value = hashMapAlias.get("enable");
                    int configEnable = 0; // 默认值为 0 表示禁用

                    if (value instanceof Double) {
                        // intValue truncates, so 1.9 also counts as enabled while 0.9 does not.
                        configEnable = ((Double) value).intValue();
                    } else if (value instanceof Integer) {
                        configEnable = (Integer) value;
                    } else if (value instanceof String) {
                        // 如果值是字符串，可以尝试转换
                        configEnable = StringUtils.parseInt((String) value);
                    }

                    if (configEnable == 1) {
                        LogUtils.warn(TAG, "isOpenAvifSwitch 命中实验");
                        return true;
                    }
                    LogUtils.warn(TAG, "isOpenAvifSwitch 没命中实验2");
                } else {
                    LogUtils.warn(TAG, "isOpenAvifSwitch 没命中实验3");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();  // 输出异常信息
        }
        return false;
    }


    // 设备具体支持情况
    private boolean isDeviceSupported() {
        // Returns false both when LoginConfig rejects the device and when the check throws.
        try {
            // 不符合条件直接禁止
            if (!LoginConfig.checkDeviceSupport()) {
                LogUtils.warn(TAG, "isOpenAvifSwitch 不符合条件，return false");
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();  // 输出异常信息
            return false;
        }
        return true;
    }

    public boolean getEnabled() {
        return enabled;
    }

    /**
     * 初始化公共方法
     */
    public void init() {
        // 防止重复初始化
        if (initialized) {
            return;
        }
        LogUtils.info(TAG, "==>init ");
        // The flag is set before the device check, so the decoder and metadata listener are
        // registered even when the hook is never installed.
        initialized = true;
        // 初始化avif解码器
        decoder = new AvifImageDecoder();

        // 注册图片宽高监听返回
        registerMetaListener();

        if (!isDeviceSupported()) {
            // Outside the test environment an unsupported device returns here, leaving URLs
            // untouched for the life of the instance.
            if (!ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnvironment()) {
                LogUtils.warn(TAG, "非测试环境，所以禁止avif转换");
                return;
            } else {
                LogUtils.warn(TAG, "但是因为是test包，所以强制开启avif转换");
            }
        }
        // 加载图片url名单
        loadBlockedUrls();
        // 加载已降级失败的图片url
        loadFailedUrls();
        // The counter is reset only here, so the fallback limit applies to the whole session.
        fallbackCount = 0;
        // 设置全局加载器的hook
        ImageLoader.getInstance().setHook(new ImageLoadCallback() {
            @Override
            public boolean handleStringLoad(ImageEngine imageEngine, Context context, String url, ImageLoadOptions options, LoadListener loadListener) {
                String newUrl = rewriteToAvif(url, options);

                if (newUrl == null) {
                    return super.handleStringLoad(imageEngine, context, url, options, loadListener);
                } else {
                    imageEngine.loadString(newUrl, options, new LoadListener() {
                        @Override
                        public void onProgress(int progress, int max) {
                            if (loadListener != null) {
                                loadListener.onProgress(progress, max);
                            }
                        }

                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String error, Object... args) {
                            LogUtils.info(TAG, "加载AVIF成功：" + newUrl);
                            if (loadListener != null) {
                                loadListener.onSuccess(imageView, bitmap, error, args);
                            }
                        }

                        @Override
                        public void onExtend(Object... args) {
                            if (loadListener != null) {
                                loadListener.onExtend(args);
                            }
                        }

                        @Override
                        public void onFail(String error, Object... args) {
                            LogUtils.warn(TAG, "加载AVIF失败，进行降级：" + url);
                            // 记录失败的URL
                            if (!failedUrls.contains(url)) {
                                failedUrls.add(url);
                                fallbackCount++;
                            }
                            // The options object is the caller's, and it still holds the AVIF
                            // decoder set by rewriteToAvif, so the decoder is cleared before the
                            // retry.
                            options.setDecoder(null);
                            String newUrl = url;
                            // 重写URL为webp格式
                            if (url.contains("/format,avif")) {
                                newUrl = url.replaceAll("/format,avif", "/format,webp");
                                // The retry passes the caller's listener directly, so a second
                                // failure reaches the caller with no further fallback.
                                imageEngine.loadString(newUrl, options, loadListener);
                            } else {
                                imageEngine.loadString(url, options, loadListener);
                            }
                        }
                    });
                }

                return true;

            }


            @Override
            public boolean handleViewLoad(ImageEngine imageEngine, Context context, ImageTarget view, String url, ImageLoadOptions options, LoadListener loadListener) {
                final String newUrl = rewriteToAvif(url, options);

                if (newUrl == null) {
                    return super.handleViewLoad(imageEngine, context, view, url, options, loadListener);
                } else {
                    imageEngine.loadView(context, view, newUrl, options, new LoadListener() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String error, Object... args) {
                            LogUtils.info(TAG, "加载AVIF成功 " + newUrl);
                            if (loadListener != null) {
                                loadListener.onSuccess(imageView, bitmap, error, args);
                            }
                        }

                        @Override
                        public void onExtend(Object... args) {
                            if (loadListener != null) {
                                loadListener.onExtend(args);
                            }
                        }

                        @Override
                        public void onFail(String error, Object... args) {
                            LogUtils.warn(TAG, "加载AVIF失败，进行降级：" + url);
                            // 记录失败的URL
                            if (!failedUrls.contains(url)) {
                                failedUrls.add(url);
                                fallbackCount++;
                            }
                            options.setDecoder(null);
                            String newUrl = url;
                            // 重写URL为webp格式
                            if (url.contains("/format,avif")) {
                                newUrl = url.replaceAll("/format,avif", "/format,webp");
                                imageEngine.loadView(context, view, newUrl, options, loadListener);
                            } else {
                                imageEngine.loadView(context, view, url, options, loadListener);
                            }
                        }

                        @Override
                        public void onProgress(int progress, int max) {
                            if (loadListener != null) {
                                loadListener.onProgress(progress, max);
                            }
                        }
                    });
                }

                return true;
            }

            @Override
            public boolean handleViewLoadAlt(ImageEngine imageEngine, Context context, ImageTarget view, String url, ImageLoadOptions options, LoadListener loadListener) {
                String newUrl = rewriteToAvif(url, options);
                if (newUrl == null) {
                    return super.handleViewLoadAlt(imageEngine, context, view, url, options, loadListener);
                } else {
                    imageEngine.loadViewAlt(context, view, newUrl, options, new LoadListener() {
                        @Override
                        public void onSuccess(ImageView imageView, Bitmap bitmap, String error, Object... args) {
                            LogUtils.info(TAG, "加载AVIF成功 " + newUrl);
                            if (loadListener != null) {
                                loadListener.onSuccess(imageView, bitmap, error, args);
                            }
                        }

                        @Override
                        public void onExtend(Object... args) {
                            if (loadListener != null) {
                                loadListener.onExtend(args);
                            }
                        }

                        @Override
                        public void onFail(String error, Object... args) {
                            LogUtils.warn(TAG, "加载AVIF失败，进行降级：" + url);
                            // 记录失败的URL
                            if (!failedUrls.contains(url)) {
                                failedUrls.add(url);
                                fallbackCount++;
                            }

                            options.setDecoder(null);

                            String newUrl = url;
                            // 重写URL为webp格式
                            if (url.contains("/format,avif")) {
                                newUrl = url.replaceAll("/format,avif", "/format,webp");
                                imageEngine.loadViewAlt(context, view, newUrl, options, loadListener);
                            } else {
                                imageEngine.loadViewAlt(context, view, url, options, loadListener);
                            }
                        }

                        @Override
                        public void onProgress(int progress, int max) {
                            if (loadListener != null) {
                                loadListener.onProgress(progress, max);
                            }
                        }
                    });
                }
                return true;
            }

            @Override
            public boolean handleLoad(Context context, ImageTarget view, int rid, ImageLoadOptions options, LoadListener loadListener) {
                // Resource-id loads are never rewritten and go straight to the default handling.
                return super.handleLoad(context, view, rid, options, loadListener);
            }
        });

    }

    // 预检查图片URL兼容性，命中时返回avif格式的url，否则返回null
    private String rewriteToAvif(String url, ImageLoadOptions opt) {
        // A null URL passes this check and reaches the later checks.
        if (url != null && !url.startsWith("http")) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }
        // 已降级失败过的url不处理
        if (LoginConfig.isFailedUrl(url, failedUrls)) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }
        // 判断图片url是否允许转换
        if (!LoginConfig.isUrlAllowed(url, blockedUrls)) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }

        // avif转换开关是否打开
        if (!enabled || !isAvifSwitchOn()) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }

        // 本地记录的降级次数是否达到上限
        if (fallbackCount >= MAX_FALLBACK_COUNT) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }

        // 是否剪切
        if (opt != null && opt.circleCrop) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }

        // 是否开启渐进式加载
        if (opt != null && opt.isProgressiveEnabled()) {
            opt.setDecoder(null);
            LogUtils.warn(TAG, "没拦截：" + url);
            return null;
        }

        // 仅处理带图片处理参数及格式后缀的url
        if (url != null && url.contains("x-oss-process=image") &&
                !url.contains(".gif") &&
                (url.contains(".jpg?") ||
                        url.contains(".png?") ||
                        url.contains(".jpeg?") ||
                        url.contains("/format,webp") ||
                        url.contains("/format,heif") ||
                        url.contains("/format,avif") ||
                        url.contains("/format,jpeg")

                )) {
            // xx.png?x-oss-process=image/quality,Q_80/resize,w_400/format,jpg
            boolean isUrlMatch = false;
            // The first matching segment is replaced everywhere it appears; for example
            // ".png?x-oss-process=image/resize,w_400/format,webp" becomes
            // ".png?x-oss-process=image/resize,w_400/format,avif".
            if (url.contains("/format,webp")) {
                isUrlMatch = true;
                url = url.replaceAll("/format,webp", "/format,avif");

            } else if (url.contains("/format,jpg")) {
                isUrlMatch = true;
                url = url.replaceAll("/format,jpg", "/format,avif");
            } else if (url.contains("/format,jpeg")) {
                isUrlMatch = true;
                url = url.replaceAll("/format,jpeg", "/format,avif");
            } else if (url.contains("/format,png")) {
                isUrlMatch = true;
                url = url.replaceAll("/format,png", "/format,avif");
            } else if (url.contains("/format,heif")) {
                isUrlMatch = true;
                url = url.replaceAll("/format,heif", "/format,avif");
            }
            if (!isUrlMatch) {
                // A URL with no format segment, such as "a.jpg?x-oss-process=image/resize,w_400",
                // is left alone, while one that already asks for avif is used unchanged.
                if (!url.contains("/format,avif")) {
                    opt.setDecoder(null);
                    return null;
                }
            }

            {
                LogUtils.info(TAG, "命中AVIF拦截:" + url);
                // 设置解码器
                opt.setDecoder(decoder);
                return url;
            }
        } else {
            opt.setDecoder(null);
        }

        return null;
    }

    /**
     * 设置监听 用户反馈
     *
     * @param callback 结果回调
     */
    public void setListener(ResultCallback callback) {
        // The callback receives URIs only in a test environment, either when an AVIF header cannot
        // be read or when parsing it throws.
        this.listener = callback;
    }

    /**
     * 设置启用状态
     *
     * @param enabled 是否启用
     */
    public void setEnabled(boolean enabled) {
        // The flag only changes what rewriteToAvif returns; the hook installed by init stays in
        // place either way.
        this.enabled = enabled;
    }
}
