/*
 * Runs the app's framework startup. init() is guarded by a flag and runs a fixed list of startup
 * steps, each wrapped in runSafely so that one failure does not stop the others. The network step
 * configures two request layers, HttpHelper and Mountain, plus the RequestExecutorManager. It also
 * triggers photo album setup, which the resume callbacks retry until the privacy policy is
 * accepted. initThread sets up the image uploader and device DNS. A static initializer builds the
 * AspectJ join point that createDefaultChannel uses to route its getSystemService call through
 * AspectjUtil.
 */
package com.oblatia.taking.doctor.init;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.danikula.videocache.l;
import com.danikula.videocache.t;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.util.Utils;
import com.quavolix.wukong.core.WukongInitializer;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.config.ApmConfig;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpCodeFilter;
import com.oblatia.framework.http.HttpContextInterceptor;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.http.HttpSettings;
import com.oblatia.framework.http.init.HttpInitializer;
import com.oblatia.framework.httpdns.HttpDnsManager;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.ImageUploaderConfig;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.preferences.PrefsStore;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.GrayMode;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.configlist.ConfigListManager;
import com.oblatia.framework.ui.configlist.ConfigListService;
import com.oblatia.framework.ui.gray.DeviceCheck;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.headers.sign.MountainSignInterceptor;
import com.oblatia.framework.ui.headers.InterceptorManager;
import com.oblatia.framework.ui.headers.RequestHeaderInterceptor;
import com.oblatia.framework.ui.headers.V2EncryptHttpInterceptor;
import com.oblatia.framework.ui.headers.V2Interceptor;
import com.oblatia.framework.ui.init.DefaultHttpListener;
import com.oblatia.framework.ui.init.DefaultMountainMaker;
import com.oblatia.framework.ui.interceptor.CompleteRequest;
import com.oblatia.framework.ui.interceptor.ExtraInterceptor;
import com.oblatia.framework.ui.interceptor.InterceptorSwitch;
import com.oblatia.framework.ui.interceptor.CacheFallback;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.preferences.PrefsManager;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.config.OKHttpConfig;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestExecutorManager;
import com.oblatia.sdk.common.http.volley.toolbox.ApiSignRequestInterceptor;
import com.oblatia.sdk.common.http.volley.toolbox.GzipRequestInterceptor;
import com.oblatia.sdk.common.image.HeicImageLoader;
import com.oblatia.sdk.common.log.LogConfigurator;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.oblatia.usopp.annotations.FrameworkApplication;
import com.oblatia.usopp.annotations.Usopp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jetbrains.annotations.Nullable;
import org.json.JSONArray;
import org.json.JSONObject;

import tv.cjump.jni.DeviceUtils;

/**
 * All state here belongs to one instance, so the init guard and the first-activity bookkeeping
 * only hold across calls on the same FrameworkInit object.
 */
@Usopp("")
public class FrameworkInit {
    private static final String TAG = "FrameworkInit";
    /**
     * Set before the startup tasks run, so a second init() returns at once even if a step of the
     * first call threw.
     */
    private boolean initialized = false;
    /**
     * Only ever moves from 0 to 1. The HttpDns lifecycle callback increments it on the first
     * created activity, and every later activity then skips the first-activity branch.
     */
    private int activityCreatedCount = 0;
    /**
     * While true, UrlRecordingInterceptor appends each request URL. The HttpDns callback sets it
     * false when the first activity is created.
     */
    private boolean recordingUrls = true;
    /**
     * URLs requested before the first activity. Entries are only added, never removed, and the
     * list is logged once when that activity is created.
     */
    private List<String> urlsDuringApplication = new ArrayList<>();
    private CompleteRequest wrapper;

    @FrameworkApplication
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        // Every step runs synchronously on the calling thread, using the context held by
        // AppContextHolder.
        initStartupTasks(AppContextHolder.getContext());
    }

    @FrameworkApplication
    @com.oblatia.usopp.annotations.Thread(true)
    public void initThread() {
        // initImageUploader catches its own exceptions, but DeviceDnsManager init is not guarded,
        // so an exception there reaches the caller of initThread.
        initImageUploader();
        com.oblatia.framework.devicedns.DeviceDnsManager.getInstance().init();
    }

    public void initAtom() {
    }

    private void initStartupTasks(Context context) {
        // Each step is isolated, so a failing network setup still lets the preferences, cache,
        // config, player and downloader steps run. A step that throws midway keeps whatever it
        // registered before the throw.
        runSafely(this::initNetworkCore);
        // Called only so that the ProtocolUIManager singleton gets created now; the returned
        // instance is discarded.
        runSafely(() -> ProtocolUIManager.getInstance());
        runSafely(() -> PrefsStore.init(context));
        runSafely(() -> QuavolixCacheLoader.init(context));
        runSafely(this::initConfigFiles);
        // initPlayer only posts a task; the engine is initialized later on the TaskManager "opt"
        // queue, after init() has returned.
        runSafely(this::initPlayer);
        runSafely(this::initDownloader);

        // Not wrapped in runSafely, so an exception here leaves init(), and by then initialized is
        // already true, so no retry happens.
        registerLifecycleCallbacks();
    }

    // 每项初始化单独捕获异常，互不影响
    private void runSafely(Runnable runnable) {
        // Only Exception is caught. Errors such as OutOfMemoryError still propagate and abort the
        // remaining startup steps.
        try {
            runnable.run();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These thin wrappers let each startup step be passed to runSafely as a method reference.
     */
    private void initNetworkCore() {
        initNetworkStack();
    }

    private void initConfigFiles() {
        initDilution(AppContextHolder.getContext());
    }

    private void initPlayer() {
        initMediaPlayer();
    }

    private void initDownloader() {
        initDownload();
    }

    private void registerLifecycleCallbacks() {
        ActivityStackManager.getInstance().registerCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // Runs on every resume. initPhotoAlbum skips when the album is already initialized
                // or the policy is not accepted, so the album is set up on the first resume after
                // the user accepts the policy.
                initPhotoAlbum();
            }

            @Override
            public void onActivityCreated(@NonNull Activity activity, @androidx.annotation.Nullable Bundle savedInstanceState) {
            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
            }
        });
    }

    @Cost
    private void initStatisticsDevice() {
        PreferenceUtils.init(AppContextHolder.getContext());
    }

    private void initConfigCallbacks() {
        // The outer try only covers registering the callback; the body of the callback has its own
        // try, because it runs later, whenever the config result arrives.
        try {
            ConfigListService.instance.addCallback(new ConfigListManager.ResultCallback() {

                @Override
                public void onResult(@Nullable String configData) {
                    try {
                        // apm开关开启时，在主线程初始化apm
                        if (ApmConfig.getInstance().isFrameEnabled(AppContextHolder.getContext())) {
                            // A Handler on the main looper lets this post work from whatever
                            // thread delivers the config result.
                            Handler handler = new Handler(Looper.getMainLooper());
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ApmManager.getInstance().initWithDefaults(AppContextHolder.getApplication());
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Cost
    private void initMountainConfig(boolean debug) {
        // Non-debug builds use the extended hostname verifier; passing debug=true turns it off.
        Mountain.setUseExHostnameVerifier(!debug);
        // initHttpFull sets a DefaultMountainMaker too, so when both run, the maker set last is
        // the one that stays.
        Mountain.setMountainMaker(new DefaultMountainMaker());
    }

    @Cost
    private void addRequestInterceptors() {
        // Added in this order: gzip, the optional ExtraInterceptor, API signing, then cache
        // fallback.
        Mountain.addInterceptor(new GzipRequestInterceptor());
        // The switch is read once at this point, so enabling it later does not add
        // ExtraInterceptor to Mountain.
        if (InterceptorSwitch.getInstance().isEnabled()) {
            Mountain.addInterceptor(new ExtraInterceptor());
        }
        Mountain.addInterceptor(new ApiSignRequestInterceptor());
        Mountain.addInterceptor(CacheFallback.getInstance().getInterceptor());
    }

    @Cost
    private void addHttpHelperInterceptors() {
        // HttpHelper only gets the optional extra interceptor and cache fallback here; gzip and
        // API signing are added only to Mountain.
        if (InterceptorSwitch.getInstance().isEnabled()) {
            HttpHelper.addRequestInterceptor(new ExtraInterceptor());
        }
        HttpHelper.addRequestInterceptor(CacheFallback.getInstance().getInterceptor());
    }

    private void initFontOptimization() {
        // Font optimization, through GrayMode, is on unless the "disable_font_opt" door is open.
        GrayMode.setEnabled(!DoorHelper.isOpen(AppContextHolder.getContext(), "disable_font_opt"));
    }

    private void initHttpCache(Context context) {
        try {
            // OKHttpConfig must be initialized before any cache host or the cache-all flag is set.
            OKHttpConfig.init(context);
            // When the disable config is valid, the built-in media cache host is not added.
            if (!ConfigHelper.companion.isValid(AppContextHolder.getContext(), "disable_okhttp_cache_opt")) {// 没有禁用开关
                OKHttpConfig.addCacheHost("cache.media.example");
            }
            // 默认关闭所有接口全缓存
            OKHttpConfig.setCacheAll(false);
            // Expected shape: {"list":{"list":[...],"http_cache_all":1}}. For example,
            // {"list":{"list":["a.example",{"k":"b.example"}],"http_cache_all":1}} adds a.example
            // and b.example as cache hosts and turns cache-all on.
            JSONObject urlListObject = ConfigHelper.companion.getValidConfig(context, "http_cache_opt");
            if (urlListObject != null) {
                LogUtils.i(TAG, "http_cache_opt，内容为：" + urlListObject.toString());
                JSONObject listObject = urlListObject.optJSONObject("list");
                // Returning here also skips the cache-all check, so setCacheAll stays false.
                if (listObject == null) {
                    return;
                }
                JSONArray array = listObject.optJSONArray("list");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        // The loop bounds keep get in range. Entries that are neither objects nor
                        // strings, such as numbers, are ignored.
                        Object object = array.get(i);
                        // 支持对象类型
                        if (object instanceof JSONObject) {
                            JSONObject myObject = (JSONObject) object;
                            Iterator<String> keys = myObject.keys();
                            while (keys.hasNext()) {
                                String key = keys.next();
                                // Object entries: keys are ignored, and each value is added as a
                                // host in its string form.
                                String value = myObject.optString(key);
                                OKHttpConfig.addCacheHost(value);
                            }
                        } else if (object instanceof String) {
                            String value = (String) object;
                            OKHttpConfig.addCacheHost(value);
                        }
                    }
                }
                // 全缓存开关
                int status = listObject.optInt("http_cache_all");
                if (status == 1) {
                    OKHttpConfig.setCacheAll(true);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Cost
    private void initHttpEncoding(boolean debug) {
        // The second argument is the inverse of debug; responses are decoded as UTF-8.
        HttpHelper.init(AppContextHolder.getContext(), !debug, "utf-8");
    }

    @Cost
    private void initHttpFull(Context context, boolean debug) {
        // HttpHelper is set up first: cache config, request interceptors, init, the encrypt
        // callback, then the HTTP interceptors. Only initHttpCache swallows its own errors, so a
        // throw in any later step skips the rest of this method up to runSafely.
        initHttpCache(context);
        addHttpHelperInterceptors();
        initHttpEncoding(debug);
        addEncryptInterceptor(context);
        initHttpListeners();
        initRequestExecutor();

        addRequestInterceptors();//Mountain工具的拦截器
        // initNetworkStack calls initHttpClient right after this, so setListener and
        // HttpInitializer.init run twice in one startup.
        initHttpClientBasic(); // 默认的httpclient初始化
        Mountain.setMountainMaker(new DefaultMountainMaker());
    }

    @Cost
    private void initHttpClient() {
        // 设置请求监听
        HttpInitializer.setListener(new DefaultHttpListener());
        HttpInitializer.init(AppContextHolder.getContext());
        com.oblatia.framework.ui.headers.HttpHelperHeaders.init();
    }

    private void initHttpClientBasic() {
        // 设置请求监听
        HttpInitializer.setListener(new DefaultHttpListener());
        // 拦截器初始化
        HttpInitializer.init(AppContextHolder.getContext());
        com.oblatia.framework.ui.headers.HttpHelperHeaders.init();
    }

    @Cost
    private void initRequestExecutor() {
        RequestExecutorManager.getInstance().addInterceptor(new RequestHeaderInterceptor() {

            @Override
            public RequestBuilder intercept(RequestBuilder requestBuilder) {
                // The base header interceptor runs first. The signed builder is returned, so
                // header changes from super are only kept if signRequest carries them forward.
                RequestBuilder builder = super.intercept(requestBuilder);
                RequestBuilder delegateBuilder = InterceptorManager.getInstance().signRequest(builder);
                return delegateBuilder;
            }
        });
        // Mountain signing runs after the header-and-sign interceptor above, because executor
        // interceptors are added in this order.
        RequestExecutorManager.getInstance().addInterceptor(new MountainSignInterceptor());
    }

    @Cost
    private void initHttpListeners() {
        // Each HttpHelper request passes the context interceptor first, then the V2 interceptor,
        // whose result is then signed by InterceptorManager.signData.
        HttpHelper.addHttpInterceptor(new HttpContextInterceptor(AppContextHolder.getContext()));
        HttpHelper.addHttpInterceptor(new V2Interceptor(AppContextHolder.getContext()) {

            @Override
            public HttpInterceptor.InterceptorData beforeExecute(HttpInterceptor.InterceptorData interceptorData) {
                HttpInterceptor.InterceptorData superData = super.beforeExecute(interceptorData);
                HttpInterceptor.InterceptorData newData = InterceptorManager.getInstance().signData(superData);
                return newData;
            }
        });
        // 为HttpHelper的请求生成InterceptorData，请求头取自协议
        HttpHelper.setCreateInterceptorDataListener(new HttpHelper.CreateInterceptorDataListener() {
            @Override
            public HttpInterceptor.InterceptorData createInterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams params) {
                // Built with placeholder arguments, then every field is overwritten from the
                // request.
                HttpInterceptor.InterceptorData interceptorData = new HttpInterceptor.InterceptorData(null, 0, null, null);
                interceptorData.url = url;
                interceptorData.method = method;
                interceptorData.protocol = protocol;
                interceptorData.params = params;
                // With a null protocol, the headers stay as the constructor set them.
                if (protocol != null) {
                    // DefaultHttpProtocol supplies its stored headers directly; any other protocol
                    // builds them through generate().
                    if (protocol instanceof DefaultHttpProtocol) {
                        interceptorData.headers = ((DefaultHttpProtocol)(protocol)).getHeaders();
                    } else {
                        interceptorData.headers = protocol.generate();
                    }
                }
                return interceptorData;
            }
        });
    }

    private void initPhotoAlbum() {
        try {
            // photo
            if (!PhotoManager.getInstance(null).isInitialized() && UserPrivacyPolicyController.getInstance().isAcceptedFirstStart()) {
                LogUtils.i(TAG, "初始化相册");
                PhotoManager.getInstance(null).init(AppContextHolder.getContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSkin() {
        // Skin setup goes through the RnProtocol proxy that ProtocolInterpreter creates.
        ProtocolInterpreter.getDefault().create(RnProtocol.class).skinInit();
    }

    private void initMediaPlayer() {
        try {
            // The try only covers posting the task; an exception inside run happens later on the
            // "opt" queue and is not caught here.
            TaskManager.getInstance().postRunnable("opt", new Runnable() {

                @Override
                public void run() {
                    // Debug or test mode gives true; for example, a release build not in test mode
                    // passes false.
                    boolean isHardwareFlag = ConfigManager.isDebug(AppContextHolder.getContext()) || ConfigManager.getInstance(AppContextHolder.getContext()).isTestMode();
                    QuavolixPlayerEngine.Instance().init(AppContextHolder.getApplication(), isHardwareFlag);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkCheck() {
        // A toast is only allowed while at least one activity is on the stack; if reading the
        // stack throws, the default is to show it.
        ToastUtil.setCallback(new ToastUtil.Callback() {
            @Override
            public boolean shouldShow() {
                try {
                    if (ActivityStackManager.getInstance().getStack().isEmpty()) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    private void addEncryptInterceptor(Context context) {
        // 开关开启时不添加v2接口加密拦截器
        if (ConfigHelper.companion.isValid(context, "disable_v2_encrypt_http_intercept")) {
            return;
        }
        InterceptorManager.getInstance().setCallback(new V2EncryptHttpInterceptor());
    }

    private void clearExpiredMediaCache() {
        try {
            // Cached audio and video is only cleared while the device is online.
            if (NetworkUtil.isConnected(AppContextHolder.getContext())) {
                // Calendar.HOUR is the 12-hour field and AM_PM is left as it is, so the cutoff is
                // 1:01:01 in the current half of today; milliseconds stay unchanged. At 15:30 the
                // cutoff is 13:01:01; at 09:00 it is 01:01:01.
                Calendar calendar = (Calendar) Calendar.getInstance().clone();
                calendar.set(Calendar.HOUR, 1);
                calendar.set(Calendar.MINUTE, 1);
                calendar.set(Calendar.SECOND, 1);
                // 清除该时间之前缓存的音视频文件
                Utils.clearCacheBeforeTime(calendar.getTimeInMillis());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    private void initLegacy(Context context) throws Throwable {
        initSummerReflection();
        WebViewController.isFirstTimeUseX5 = true;
        //初始化网络请求核心组件
        initNetworkStack();
        //初始化基础库存储组件
        PrefsStore.init(context);
        QuavolixCacheLoader.init(context);
        ProtocolUIManager.getInstance();
        //初始化配置文件加载器
        initDilution(AppContextHolder.getContext());
        //初始化媒体播放引擎
        initMediaPlayer();
        registerNetworkCheck();
        //初始化下载管理器
        initDownload();
        //注册Activity生命周期监听
        registerActivityCallbacks();
        //初始化悟空组件
        initWukong();
        //初始化视频缓存服务
        initVideoCache();
        //初始化字体优化
        initFontOptimization();
        //创建默认通知渠道(Android 8.0+)
        createDefaultChannel();
        //初始化灰度颜色管理
        initWebPreloader();
        //初始化首次启动缓存清理
        initFirstStartCache();
        //初始化FrescoImage格式支持
        initFrescoFormats();
        //初始化配置列表服务回调
        initConfigCallbacks();
    }

    private void initSummerReflection() {
        // True when the "disable_summer_opt" door is open, which switches ProtocolInterpreter to
        // its reflection path.
        boolean isUseReflect = DoorHelper.isOpen(AppContextHolder.getContext(), "disable_summer_opt");
        ProtocolInterpreter.getDefault().isUseReflect(isUseReflect);
    }

    private void initFrescoFormats() {
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    // These two extensions are added before the config is read, so config "remove"
                    // entries can take them out again.
                    HeicImageLoader.getInstance().addExtension(".nef");
                    HeicImageLoader.getInstance().addExtension(".arw");
                    // Same shape as http_cache_opt. Within object entries, a key containing
                    // "remove" removes its value and any other key adds it. For example,
                    // {"remove_x":".arw","y":".dng"} removes .arw and adds .dng.
                    JSONObject urlListObject = ConfigHelper.companion.getValidConfig(AppContextHolder.getContext(), "fresco_nosupport_format");
                    if (urlListObject != null) {
                        LogUtils.i(TAG, "fresco_support_format，内容为：" + urlListObject.toString());
                        JSONObject listObject = urlListObject.optJSONObject("list");
                        if (listObject == null) {
                            // This return leaves run(); the two built-in extensions stay
                            // registered.
                            return;
                        }
                        JSONArray array = listObject.optJSONArray("list");
                        if (array != null) {
                            for (int i = 0; i < array.length(); i++) {
                                Object object = array.get(i);
                                // 支持对象类型
                                if (object instanceof JSONObject) {
                                    JSONObject myObject = (JSONObject) object;
                                    Iterator<String> keys = myObject.keys();
                                    while (keys.hasNext()) {
                                        String key = keys.next();
                                        String value = myObject.optString(key);
                                        // 默认新增format
                                        if (key != null && key.contains("remove")) {
                                            // 移除format
                                            if (!StringUtils.isEmpty(value)) {
                                                HeicImageLoader.getInstance().removeExtension(value);
                                            }
                                        } else {
                                            if (!StringUtils.isEmpty(value)) {
                                                HeicImageLoader.getInstance().addExtension(value);
                                            }
                                        }
                                    }
                                } else if (object instanceof String) {
                                    String value = (String) object;
                                    if (!StringUtils.isEmpty(value)) {
                                        HeicImageLoader.getInstance().addExtension(value);
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initVideoCache() {
        // Passed the inverse of the "disable_video_net_opt" config.
        t.e(!ConfigHelper.companion.isValid(AppContextHolder.getContext(), "disable_video_net_opt"));
        // The flag below is true in debug or test mode and false otherwise.
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebugMode() || ConfigManager.getInstance(AppContextHolder.getContext()).isTestMode()) {
            l.d(true);
        } else {
            l.d(false);
        }
    }

    private void createDefaultChannel() throws Throwable {
        try {
            // Notification channels only exist from API 26 (Android 8.0); older devices skip this
            // block.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String notificationName = "状态栏";
                String channelName = "默认";
                // 唯一的通知通道的Id.
                String channelId = "00001";
                // Importance 代表通知的重要程度
                // 级别从 NotificationManager.IMPORTANCE_NONE 到
                // NotificationManager.IMPORTANCE_MAX
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                notificationChannel.setDescription(notificationName);
                Context context = AppContextHolder.getContext();
                // getSystemService调用经由AspectJ环绕通知执行
                JoinPoint joinPoint = Factory.makeJP(joinPointPart, this, context, NotificationManager.class);
                AspectjUtil aspectjUtil = AspectjUtil.aspectOf();
                Object[] closureArgs = {this, context, NotificationManager.class, joinPoint};
                // The closure carries this, the context, the class and the join point into
                // AspectjUtil.location. Its result is cast to NotificationManager; a null or other
                // type fails here or on the next call and ends in the catch.
                NotificationManager notificationManager = (NotificationManager) aspectjUtil.location(new FrameworkInitClosure(closureArgs).linkClosureAndJoinPoint(4112));
                notificationManager.createNotificationChannel(notificationChannel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerActivityCallbacks() {
        ActivityStackManager.getInstance().registerCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // ActivityInitializer runs once per instance, on the first created activity, while
                // ConfigListService.start runs for every created activity.
                if (!firstActivityHandled) {
                    firstActivityHandled = true;
                    com.oblatia.framework.ui.startup.ActivityInitializer.getInstance().init();
                }
                ConfigListService.instance.start();
            }
            @Override
            public void onActivityResumed(Activity activity) {
                initPhotoAlbum();
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }


            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

        });
    }
    /**
     * Only the registerActivityCallbacks callback reads or sets this flag.
     */
    private boolean firstActivityHandled = false;

    @Cost
    private void initDilution(Context context) {
        // Only one config asset, "uiInterpreter.conf", is loaded.
        List<String> urls = new ArrayList<>();
        urls.add("uiInterpreter.conf");
        DilutionRouter.loadConfigs(context, urls);
    }


    private void initDownload() {
        // 初始化下载管理器
        DownloadManager.getInstance(AppContextHolder.getContext()).init(AppContextHolder.getApplication());
    }

    private void initGaStatistics() {
        Context ctx = AppContextHolder.getContext();
        StatisticsConfig ga = new StatisticsConfig();
        // The GABatch door defaults to true when it is not set.
        ga.gaBatchEnabled = DoorHelper.getBoolean(ctx, "GABatch", true);
        StatisticsManager.getInstance(ctx).init(ga);
        // 标识框架ga部分初始化完成
        GaConstant.initialized.set(true);
    }

    private void initWebPreloader() {
        GrayColorManager.getInstance().init();
    }

    private void initWukong() {
        WukongInitializer.init();
    }

    private void initFirstStartCache() {
        // 首次启动时在特定机型上清理WebView缓存目录
        PreferenceStore preferenceStore = PrefsManager.getInstance().getStore("APP_RUNTIME_INFO");
        // Defaults to true, so a store with no FIRST_START entry counts as a first start.
        boolean required = preferenceStore.getBoolean("FIRST_START", true);
        if (required) {
            TaskManager.getInstance().postRunnable("DELETE_WEB_CACHE", new Runnable() {
                @Override
                public void run() {
                    // The app_webview directory under the app's data path is deleted only when
                    // DeviceCheck reports this type string.
                    if ("32".equals(DeviceCheck.instance.getType())) {
                        FileUtils.deleteDirectory("/data/data/com.velmefen.seeyou/app_webview");
                    }
                }
            });
            // Cleared right after posting, not after the deletion runs, so if the process dies
            // first, the deletion is not retried.
            preferenceStore.putBoolean("FIRST_START", false);
        }
    }

    @Cost
    private void initNetworkStack() {
        // 是否启用新增域名
        HttpSettings.getInstance().setDomainAddEnabled(DoorHelper.getBoolean(AppContextHolder.getContext(), "enable_domain_add", true));
        HttpCodeFilter.addBlockedId(101);
        // debug is fixed to false here, so Mountain keeps the extended hostname verifier and
        // HttpHelper.init gets true.
        initHttpFull(AppContextHolder.getContext(), false);
        initHttpClient();
        initMountainConfig(false);
        // photo
        initPhotoAlbum();
    }

    @Cost
    private void initHttpDns(Context context, boolean debug) {
        // HttpDns and its first-activity callback are only set up when debug is false.
        if (!debug) {
            HttpDnsManager.getInstance().init(context, ConfigManager.getInstance(context).isDebugMode());

            ActivityStackManager.getInstance().registerCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    try {
                        // Checked on every created activity, but the count is only incremented
                        // inside the branch.
                        if (activityCreatedCount == 0) {
                            HttpDnsManager.getInstance().onFirstActivity();

                            activityCreatedCount++;
                            // Recording stops before the list is read. If onFirstActivity throws,
                            // the count stays 0 and recording continues, so the next created
                            // activity retries this branch.
                            recordingUrls = false;
                            // 输出首个Activity创建前请求过的接口
                            if (urlsDuringApplication.size() > 0) {
                                StringBuilder stringBuilder = new StringBuilder();
                                stringBuilder.append("application阶段请求的接口可能导致接口请求量暴增：\n");
                                for (String url : urlsDuringApplication) {
                                    stringBuilder.append("==>");
                                    stringBuilder.append(url);
                                    stringBuilder.append("\n");
                                }
                                LogUtils.d(stringBuilder.toString());
                            }
                            // This is the only place in the class where InterceptorSwitch is
                            // initialized.
                            InterceptorSwitch.getInstance().init();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onActivityStarted(Activity activity) {

                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                }

                @Override
                public void onActivityDestroyed(Activity activity) {

                }

            });
        }
    }

    private void initImageUploader() {
        try {
            // The CommonHttpManager protocol is wrapped by HttpProtocolFactory into the
            // DefaultHttpProtocol the uploader config needs.
            DefaultHttpProtocol protocol = HttpProtocolFactory.create(AppContextHolder.getContext(),
                    new CommonHttpManager(AppContextHolder.getContext()).getProtocol());
            ImageUploaderConfig config = ImageUploaderConfig.builder().setHttpProtocol(protocol).build();
            ImageUploadManager.getInstance().init(AppContextHolder.getContext(), config);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLog(Context context) {
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        boolean realX86Arch = DeviceUtils.isRealX86Arch();
        // Pre-product and test both pass (!realX86Arch, true), so a test build on a real x86
        // device gets (false, true); every other environment gets (false, false).
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            LogConfigurator.init(context, !realX86Arch, true);
        } else if (environment == ConfigManager.Environment.TEST) {
            LogConfigurator.init(context, !realX86Arch, true);
        } else {
            LogConfigurator.init(context, false, false);
        }
    }

    // 记录首个Activity创建前发出的请求地址
    private class UrlRecordingInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            if (recordingUrls) {
                String url = request.url().toString();
                urlsDuringApplication.add(url);
            }
            // The request always proceeds unchanged; recording is the only side effect.
            return chain.proceed(request);
        }
    }




    /**
     * Returns the text after the last dot. "a.b.C" gives "C", and a name with no dot comes back
     * whole. "." splits into an empty array, so the length check returns it unchanged. A trailing
     * dot is dropped by split, so "a." gives "a".
     */
    public String getSimpleName(String fullName) {
        String[] paramArray = fullName.split("\\.");
        if (paramArray.length > 0) {
                fullName = paramArray[paramArray.length - 1];
        }
        return fullName;
    }

    public void log(String tag, String connectorType, String methodName, String fromClass, String toClass, String toMethodName, String signature) {
        toClass = getSimpleName(toClass);
        fromClass = getSimpleName(fromClass);

        // Only the part before the first ";" is used, as a comma-separated type list. For example,
        // "java.lang.String,android.content.Context;x" yields "String,Context".
        String[] paramArray = signature.split(";");
        String paramsStr = "";
        String[] paramTypes = paramArray[0].split(",");
        StringBuilder  sb = new StringBuilder();
        // i is advanced inside the body so that a comma goes only between names, never after the
        // last one.
        for (int i = 0; i < paramTypes.length; ) {
            sb.append(getSimpleName(paramTypes[i]));
            i++;
            if (i < paramTypes.length) {
                sb.append(",");
            }
        }
        paramsStr = sb.toString();
        // Logged at warn level as the connector type, the short target class, four spaces, then
        // fromClass.toMethodName(params).
        Log.w(tag, connectorType + toClass + "    " + fromClass + "." + toMethodName + "(" + paramsStr + ")");
    }
    static {
        // Runs when the class is initialized, before any instance exists, so joinPointPart is set
        // by the time createDefaultChannel reads it.
        initJoinPoints();
    }
    /**
     * This field has no initializer, so the assignment made by the static block above is not reset
     * when the declaration is reached.
     */
    private static JoinPoint.StaticPart joinPointPart;


    // 为createDefaultChannel中的getSystemService调用创建AspectJ连接点
    private static void initJoinPoints() {
        Factory factory = new Factory("FrameworkInit.java",
                FrameworkInit.class);
        // Describes a method call to Context.getSystemService(Class) that returns Object;
        // createDefaultChannel builds each runtime join point from it.
        joinPointPart = factory.makeSJP("method-call", factory.makeMethodSig("11", "getSystemService", "android.content.Context", "java.lang.Class", "serviceClass", "", "java.lang.Object"), 361);
    }


    // AspectJ环绕通知中执行的原始getSystemService调用
    final static Object getSystemServiceAround(FrameworkInit frameworkfnit, Context ctx, Class clazz, JoinPoint joinPoint) {
        // The plain service lookup for the closure to run; it returns whatever
        // Context.getSystemService returns for the class.
        return ctx.getSystemService(clazz);
    }

}
