/*
 * Starts the app framework once per instance and wires the hooks that run later. init guards with
 * a flag and calls initAll, which runs a fixed chain of synchronous steps, each wrapped by
 * runSafely so one failure does not stop the rest and each followed by a traceStep marker. initAll
 * then posts a background batch through initThread, hands deferred tasks to RunnableDispatcher
 * with three flags, and registers activity watchers, the pull-refresh inflater, the APM
 * interceptor and config-center listeners. HTTP setup comes first, so interceptors, host config
 * and the Mountain maker are installed before the other steps. Fields such as oaid,
 * oaidRequesting, privacyAccepted, traceErrors and abnormalUrls are shared between startup code
 * and callbacks that fire later: on activity resume, on config-center results, on image failures
 * and on traced errors.
 */
package com.oblatia.framework.ui.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.quavolix.media.player.client.QuavolixPlayerEngine;
import com.quavolix.media.player.client.util.Utils;
import com.quavolix.wukong.pagetrack.PageManager;
import com.quavolix.wukong.exposure.ExposureUtils;
import com.quavolix.wukong.util.ExposureChecker;
import com.oblatia.app.common.active.AppActiveTimeRecorder;
import com.oblatia.app.common.door.DoorSwitch;
import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.app.common.util.AvatarOptimizer;
import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.apm.controller.ApmController;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.common.new_apm.model.TraceErrorModel;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.listener.DilutionListener;
import com.oblatia.dilutions.listener.DilutionRequest;
import com.oblatia.framework.PageHistory;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.common.ClientInfo;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.devicedns.DeviceDnsManager;
import com.oblatia.framework.http.CommonHttpInterceptor;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpCodeFilter;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.http.OaidCollector;
import com.oblatia.framework.http.host.HttpBootstrap;
import com.oblatia.framework.imageuploader.ImageUploadManager;
import com.oblatia.framework.imageuploader.UploadConfig;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.FileStoreProxy;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.share.controller.ShareController2;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.statistics.StatsReporter;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.RunnableDispatcher;
import com.oblatia.framework.ui.SwipeBackController;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.configlist.ConfigListService;
import com.oblatia.framework.ui.headers.ClientInfoInterceptor;
import com.oblatia.framework.ui.headers.HeaderSetup;
import com.oblatia.framework.ui.headers.InterceptorManager;
import com.oblatia.framework.ui.headers.RequestHeaderInterceptor;
import com.oblatia.framework.ui.headers.V2EncryptHttpInterceptor;
import com.oblatia.framework.ui.headers.V2Interceptor;
import com.oblatia.framework.ui.headers.sign.HttpSigner;
import com.oblatia.framework.ui.headers.sign.MountainSignInterceptor;
import com.oblatia.framework.ui.headers.sign.OldSignInterceptor;
import com.oblatia.framework.ui.helper.AbiInfo;
import com.oblatia.framework.ui.gray.GrayColorManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.listener.StepTracer;
import com.oblatia.framework.ui.network.HttpInterceptorRegistry;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.protocol.DilutionGlobalInterceptorManager;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.protocol.RnProtocol;
import com.oblatia.framework.ui.receiver.NetworkStatusReceiver;
import com.oblatia.framework.ui.status.PageStatusManager;
import com.oblatia.framework.ui.trace.LoginTraceManager;
import com.oblatia.framework.ui.watch.UIPageWatcher;
import com.oblatia.framework.ui.webview.Abi64WebViewCompat;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.widgets.expression.ExpressionManager;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PreferenceHelper;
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
import com.oblatia.sdk.common.http.volley.toolbox.GzipRequestInterceptor;
import com.oblatia.sdk.common.image.HeicImageLoader;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.callback.ImageFailureListener;
import com.oblatia.sdk.common.log.LogInitializer;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.cache.QuavolixCacheLoader;
import com.oblatia.usopp.annotations.FrameworkApplication;
import com.oblatia.usopp.annotations.Usopp;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.listener.OnGetOaidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.cjump.jni.DeviceUtils;

/**
 * All state lives in instance fields, so the run-once guards and caches below hold per
 * FrameworkInit object, not per process.
 */
@Usopp("")
public class FrameworkInit {

    /**
     * Set by the first init call before initAll runs, so a repeated or re-entrant call on this
     * instance returns at once.
     */
    private boolean initialized = false;
    private static final String TAG = "FrameworkInit";

    /**
     * Created only when initGaTest finds test mode; the thread is started once and reused if
     * initGaTest runs again, and its handler queues the test uploads off the reporting thread.
     */
    private HandlerThread gaTestThread;
    private Handler gaTestHandler;

    /**
     * Reads FIRST_START from the APP_RUNTIME_INFO store with a default of true, so a store with no
     * saved flag counts as a first run. The webview data directory is deleted only when the
     * reported ABI is "32", but the flag is written false on every first run whatever the ABI, so
     * the deletion is attempted on that one start at most.
     */
    private void clearWebViewOnFirstStart() {
        PreferenceStore store = PreferenceHelper.getInstance().getStore("APP_RUNTIME_INFO");
        boolean firstRun = store.getBoolean("FIRST_START", true);
        if (firstRun) {
            if ("32".equals(AbiInfo.instance.getAbi())) {
                FileUtils.deleteRecursively("/data/data/com.velmefen.seeyou/app_webview");
            }
            store.putBoolean("FIRST_START", false);
        }
    }

    /**
     * Entry point: the flag is raised before initAll, so anything initAll triggers that calls init
     * again on this instance does nothing; initAll takes its context from AppContextHolder.
     */
    @FrameworkApplication
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        initAll(AppContextHolder.getContext());
    }

    public void initThread() {
        // Runs on the TaskManager "opt" queue and returns at once, so this work overlaps the rest
        // of initAll. One try block covers every step, so an exception stops all later steps in
        // this batch and is only printed.
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    initImageFailureReporting();
                    // The instance switch on AvatarOptimizer is turned off here; the static switch
                    // set further down from config is a separate call.
                    AvatarOptimizer.getInstance().setEnabled(false);
                    initDownload();
                    // Must stay ahead of initGa in this batch, because initGa reads feeds_mock_uid
                    // through PreferenceUtils.
                    initPreferences();
                    initImageUploader();
                    initEmpty();
                    initGa();
                    Abi64WebViewCompat.obliterate(AppContextHolder.getContext());
                    // Config presence acts as an off switch: when ConfigHelper reports
                    // "disableTraceError" valid, error tracing is disabled, otherwise it is
                    // enabled. The avatar optimisation below follows the same inverted rule with
                    // "disableAvatarOpt".
                    boolean traceErrorEnabled = !ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disableTraceError");
                    ApmManager.getInstance().setEnableTraceError(traceErrorEnabled);
                    boolean avatarHeiAndWebpEnabled = !ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disableAvatarOpt");
                    AvatarOptimizer.setOptimizeEnabled(avatarHeiAndWebpEnabled);
                    if (ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "openGaodeLocationOpt")) {
                        IUI iui = ProtocolInterpreter.getDefault().create(IUI.class);
                        boolean isPri = iui.isAcceptedPrivancy();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Keeps the text after the last dot, so "com.a.Foo" becomes "Foo". A name with no dot comes
     * back unchanged, and a name made only of dots splits into zero parts, so the length check
     * returns it as given.
     */
    public String getSimpleName(String name) {
        String[] list = name.split("\\.");
        if (list.length > 0) {
            name = list[list.length - 1];
        }
        return name;
    }

    /**
     * Shortens qualified names and prints one warning line. Worked example: log="com.a.Outer",
     * arg3="com.a.Inner", arg5="run", arg6="java.lang.String,int;V" and prefix "> " print "> Outer
     * Inner.run(String,int)".
     */
    public void log(String tag, String prefix, String arg2, String arg3, String log, String arg5, String arg6) {
        String[] arr_ = log.split("\\.");
        if (arr_.length > 0) {
            log = arr_[arr_.length - 1];
        }
        arr_ = arg3.split("\\.");
        if (arr_.length > 0) {
            arg3 = arr_[arr_.length - 1];
        }
        // Only the text before the first semicolon of arg6 is kept; it is read as a
        // comma-separated list of type names, each shortened with getSimpleName.
        arr_ = arg6.split(";");
        String[] arr = arr_[0].split(",");
        StringBuilder sb = new StringBuilder();
        int i;
        // A comma is appended only when another element follows, so the joined list has no
        // trailing separator.
        for (i = 0; i < arr.length; ++i) {
            sb.append(this.getSimpleName(arr[i]));
            if (i + 1 < arr.length) {
                sb.append(",");
            }
        }
        // Output is prefix, shortened log, four spaces, shortened arg3, a dot, arg5 and the
        // parenthesised list.
        Log.w(tag, prefix + log + "    " + arg3 + "." + arg5 + "(" + sb.toString() + ")");
    }

    /**
     * Wraps StepTracer so a failing tracer cannot abort startup. initAll calls it after each
     * guarded step, so a marker is emitted even when that step threw and runSafely swallowed the
     * exception.
     */
    private void traceStep(String message) {
        try {
            StepTracer.Companion.trace(message);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initWukong() {
        initPageManagerWhiteList();
    }

    private void initOaid() {
        initOaidCollect();
    }

    /**
     * Runs on every activity resume. isInited is checked first, so PhotoManager is initialised
     * once, and only after the IUI protocol reports privacy accepted; until then each resume
     * repeats the check. Exceptions, including those from the protocol lookup, are printed and the
     * next resume tries again.
     */
    private void initPhotoAlbum() {
        try {
            boolean isInited = PhotoManager.getInstance(null).isInited();
            if (!isInited) {
                boolean isPri = ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy();
                if (isPri) {
                    LogUtils.info(TAG, "初始化相册");
                    PhotoManager.getInstance(null).init(AppContextHolder.getContext());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Phases run in this order: the guarded synchronous chain, the background batch, the queued
     * tasks, then the remaining direct calls. A guarded step does not depend on the previous one
     * succeeding, because runSafely catches its Exception.
     */
    private void initAll(Context context) {
        //同步
        WebViewController.isFirstTimeUseX5 = true;
        // Network optimisation starts enabled; the config-center listener in initHttpSignSDK is
        // the only place in this class that turns it off again.
        NetworkUtil.setNetworkOptEnabled(true);
        // Reflection use is switched off before the later steps in this class create protocols
        // through ProtocolInterpreter.
        ProtocolInterpreter.getDefault().isUseReflect(false);
        traceStep("FrameworkInit-isUseReflect");
        // HTTP setup is the first guarded step, so interceptors, signing callbacks and host config
        // are in place before the later steps run.
        runSafely(() -> initHttpStep());
        traceStep("FrameworkInit-initHttp");
        runSafely(() -> FileStoreProxy.init(context));
        traceStep("FrameworkInit-FileStoreProxy.init");
        runSafely(() -> QuavolixCacheLoader.init(context));
        traceStep("FrameworkInit-QuavolixCacheLoader.init");
        // Called only to create the ProtocolUIManager singleton; the returned instance is
        // discarded.
        runSafely(() -> ProtocolUIManager.getInstance());
        traceStep("FrameworkInit-ProtocolUIManager.init");
        runSafely(() -> initDilution());
        traceStep("FrameworkInit-initDilution");
        runSafely(() -> initMediaEngine());
        traceStep("FrameworkInit-initMedia");
        runSafely(() -> initToast());
        traceStep("FrameworkInit-initToast");
        runSafely(() -> initWukong());
        traceStep("FrameworkInit-initWukong");
        runSafely(() -> initGrayColor());
        traceStep("FrameworkInit-initGrayPattern");
        runSafely(() -> initOaid());
        traceStep("FrameworkInit-initOaid");
        runSafely(() -> AppActiveTimeRecorder.record());
        traceStep("FrameworkInit-AppActiveTimeRecorder.record");

        // initThread only posts its work, so execution continues here immediately.
        initThread();

        //异步
        enqueue(false, false, false, () -> ConfigListService.Companion.start());
        // Queued tasks go to RunnableDispatcher with the three flags unchanged; when and whether
        // each runs is decided there, and registerPrivacyWatcher calls runAll on it once privacy
        // is accepted. The ConfigListService start above and the PageStatusManager clear below
        // pass false for all three flags, while the first-start, format, skin, log, cache and
        // expression tasks pass true for the last two.
        enqueue(false, true, true, () -> initFirstStart());
        enqueue(false, true, true, () -> initFrescoFormatsStep());
        enqueue(false, true, true, () -> initSkin());
        enqueue(false, true, true, () -> initLogDefault());
        enqueue(false, true, true, () -> clearExpiredCache());
        enqueue(false, true, true, () -> ExpressionManager.getInstance().preload(AppContextHolder.getContext()));
        // refresh and clear are queued as separate tasks in this order; refresh also runs on every
        // resume when the privacy watcher is installed.
        enqueue(false, false, true, () -> PageStatusManager.getInstance().refresh());
        enqueue(false, false, false, () -> PageStatusManager.getInstance().clear());

        // No device-DNS task is queued for the standalone app variant.
        if (!AppCommon.isStandaloneApp()) {
            enqueue(false, false, true, () -> initDeviceDnsStep());
        }

        // These calls run directly on the caller's thread after the queue is filled and are not
        // wrapped by runSafely, so an exception from one that lacks its own try/catch leaves the
        // later ones unrun.
        initSwipeBackWhitelist();
        registerPrivacyWatcher();
        registerActivityWatchers();
        initGaTest();
        // The "opt" marker is traced here, before initPullRefresh, initApmAndConfig and
        // initHttpSignSDK run.
        traceStep("FrameworkInit-opt");

        initPullRefresh();
        initApmAndConfig();
        initHttpSignSDK();
    }

    /**
     * Catches Exception only; an Error thrown by a step still propagates out of initAll and skips
     * everything after it.
     */
    private void runSafely(Runnable task) {
        try {
            task.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Thin pass-through to the RunnableDispatcher singleton; the meaning of the flags is defined
     * there.
     */
    private void enqueue(boolean blockNetwork, boolean privacyOnly, boolean onlyForForeground, Runnable task) {
        RunnableDispatcher.getInstance().enqueue(blockNetwork, privacyOnly, onlyForForeground, task);
    }

    /**
     * Main app only. The signer is enabled and initialised with false straight away, then
     * re-initialised with true each time the config center delivers a result, so the listener can
     * fire many times per process.
     */
    private void initHttpSignSDK() {
        if (AppCommon.isMainApp()) {
            LogUtils.info(TAG, "==>initHttpSignSDK");
            HttpSigner.getInstance().setEnabled(true);
            HttpSigner.getInstance().init(false);
            ConfigCenter.getInstance().addListener(new ConfigCenter.ResultListener() {
                @Override
                public void onResult(@Nullable Object o) {
                    LogUtils.info(TAG, "==>ConfigCenterSDK callback->initHttpSignSDK");
                    HttpSigner.getInstance().init(true);
                    // Each config result also makes OaidCollector recheck whether collection is
                    // enabled.
                    OaidCollector.getInstance().refreshCollectEnabled();

                    // Despite the variable name, the test is only whether the config center holds
                    // a cached value under apptech / NetworkStatusOpt / openOpt; when it does,
                    // network optimisation is switched off, and nothing later in this class turns
                    // it back on.
                    boolean disableNewNetworkOpt = ConfigCenter.getInstance().hasCachedValue(AppContextHolder.getContext(), "apptech", "NetworkStatusOpt", "openOpt");
                    if (disableNewNetworkOpt) {
                        NetworkUtil.setNetworkOptEnabled(false);
                    }
                }
            });
        }
    }

    /**
     * In the background batch this runs before initGa, which reads a preference through
     * PreferenceUtils.
     */
    @Cost
    private void initPreferences() {
        PreferenceUtils.init(AppContextHolder.getContext());
    }

    /**
     * Fixes the order of the HTTP stack: code filter entries, the full interceptor set with host
     * config and a Mountain maker, host bootstrap and header setup through initHttpSdk, then
     * Mountain's hostname verifier and maker. Every call here passes abroad=false.
     */
    @Cost
    private void initHttp() {
        HttpCodeFilter.addBlockedId(101);
        HttpCodeFilter.getCommonPaths().add("/v2/address");
        // The filter additions come before any interceptor is registered.
        initHttpInterceptors(AppContextHolder.getContext(), false);
        traceStep("FrameworkInit-initHttp-initHttpInterceptors");
        initHttpSdk();
        traceStep("FrameworkInit--initHttp-initHost");
        initMountain(false);
        traceStep("FrameworkInit--initHttp-initMountain");
        traceStep("FrameworkInit--initHttp-PhotoController.init");
    }

    /**
     * Test mode only; otherwise nothing is installed. The new reporter replaces the
     * StatisticsManager reporter, calls the base report first so normal reporting continues, then
     * posts an upload of the same event to a fixed test endpoint on the ga-test thread.
     */
    private void initGaTest() {
        try {
            boolean testMode = ConfigManager.getInstance(AppContextHolder.getContext()).isTestMode();
            if (!testMode) {
                return;
            }

            // The handler is created together with the thread, so gaTestHandler is non-null
            // whenever the reporter below is installed.
            if (gaTestThread == null) {
                gaTestThread = new HandlerThread("ga-test-thread");
                gaTestThread.start();
                gaTestHandler = new Handler(gaTestThread.getLooper());
            }
            StatisticsManager.getInstance(AppContextHolder.getContext()).setReporter(new StatsReporter() {
                @Override
                public void report(final String path, final String eventName, Map<String, String> args, final String content) {
                    super.report(path, eventName, args, content);

                    gaTestHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // content must be JSON text; if parsing throws, the catch below
                                // drops this one upload and later reports still go through.
                                com.alibaba.fastjson.JSONObject gaObj = JSON.parseObject(content);

                                // The upload wraps the parsed event with its path and a snapshot
                                // of client version, platform code, client id, uid, page route,
                                // current tab page name and page history, all read when the task
                                // runs rather than when the event was reported.
                                com.alibaba.fastjson.JSONObject obj = new com.alibaba.fastjson.JSONObject();
                                obj.put("path", path);
                                obj.put("content", gaObj);
                                obj.put("client_version", AppInfoUtil.getVersionName(AppContextHolder.getContext()));
                                obj.put("client_platform", 3);
                                obj.put("client_id", ClientInfo.getClientId());
                                obj.put("uid", UserManager.getInstance().getUid());
                                obj.put("source", ChannelUtil.getPageRoute());
                                obj.put("maintab", ActivityStackManager.getInstance().getPageTracker().getCurrentPageName());
                                obj.put("history", PageHistory.getHistory());

                                // An uncached Mountain instance is requested for each upload; the
                                // request carries the event name, the "burying_point_log" api name
                                // and the JSON body.
                                Mountain.getUncachedInstance("http://203.0.113.10:6666", null)
                                        .createRequestBuilder()
                                        .setEventName(eventName)
                                        .setApiName("burying_point_log")
                                        .setBody(obj.toString())
                                        .build()
                                        .execute();

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * HttpHelper.init runs before any interceptor is added to HttpHelper, the InterceptorManager
     * callback is set before the non-main wrappers that call it are registered, and the Mountain
     * maker is set last. abroad only reaches initHttpHelper.
     */
    @Cost
    private void initHttpInterceptors(Context context, boolean abroad) {
        // Only posts a task, so the cache hosts it reads from config are added later on the "opt"
        // thread, possibly while the steps below are still running.
        initOkHttpCacheConfig(context);
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initOkHttpCache");
        initOkHttpCache();
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initOKHttpInterceptor");
        initHttpHelper(abroad);
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initHttpHelper");
        initV2EncryptInterceptor(context);
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initV2EncryptInterept");
        initOkHttpInterceptors();
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initOnlyHttpInterceptor");
        initRequestInterceptors();
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initRequesterInterceptor");
        initMountainInterceptors();
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initMountainInterceptor");
        initHttpBase();
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-initHostConfig");
        Mountain.setMountainMaker(new DefaultMountainMaker());
        traceStep("FrameworkInit-initHttp-initHttpInterceptors-Mountain.setMaker");
    }

    /**
     * Posted to the "opt" queue, so it runs after this method returns. Defaults go in first: one
     * default host is cached and cache-all is off. The expected config shape is
     * {"list":{"list":[...],"http_cache_all":1}}; with no config only the defaults apply, and a
     * missing inner "list" object returns before http_cache_all is read.
     */
    private void initOkHttpCacheConfig(Context context) {
        TaskManager.getInstance().postRunnable("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    OKHttpConfig.init(context);
                    OKHttpConfig.addCacheHost("media.cdn.example");
                    OKHttpConfig.setCacheAll(false);
                    JSONObject cacheJo = ConfigHelper.Companion.getValidConfig(context, "http_cache_opt");
                    if (cacheJo != null) {
                        LogUtils.info(TAG, "http_cache_opt，内容为：" + cacheJo.toString());
                        JSONObject list = cacheJo.optJSONObject("list");
                        if (list == null) {
                            return;
                        }
                        JSONArray jsonArray = list.optJSONArray("list");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                Object obj = jsonArray.get(i);
                                // An object element contributes every value as a host and ignores
                                // its keys, so {"a":"img.x","b":"cdn.y"} adds both; a string
                                // element is added as it is, and other element types are skipped.
                                if (obj instanceof JSONObject) {
                                    JSONObject jo = (JSONObject) obj;
                                    Iterator<String> iterator = jo.keys();
                                    while (iterator.hasNext()) {
                                        OKHttpConfig.addCacheHost(jo.optString(iterator.next()));
                                    }
                                } else if (obj instanceof String) {
                                    OKHttpConfig.addCacheHost((String) obj);
                                }
                            }
                        }
                        // optInt yields 0 when the key is missing, so caching for all hosts turns
                        // on only for a value of 1.
                        if (list.optInt("http_cache_all") == 1) {
                            OKHttpConfig.setCacheAll(true);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * The inverse of abroad is passed; initHttpInterceptors is called with false in this class, so
     * the flag is true on this path. The encoding is fixed to utf-8.
     */
    @Cost
    private void initHttpHelper(boolean abroad) {
        HttpHelper.init(AppContextHolder.getContext(), !abroad, "utf-8");
    }

    /**
     * initHttp passes false, so the extended hostname verifier is turned on. The maker is set here
     * after initHttpInterceptors set one, so the instance from this call is the one left in place.
     */
    @Cost
    private void initMountain(boolean abroad) {
        Mountain.setUseExHostnameVerifier(!abroad);  //国外：关闭host验证；国内：开启host验证
        Mountain.setMountainMaker(new DefaultMountainMaker());
    }

    /**
     * The gzip interceptor is added before the shared registry interceptors; the same registry
     * list is given to HttpHelper as cache interceptors in initOkHttpCache.
     */
    @Cost
    private void initMountainInterceptors() {
        Mountain.addInterceptor(new GzipRequestInterceptor());
        Mountain.addInterceptor(HttpInterceptorRegistry.getInstance().getInterceptors());
    }

    /**
     * Main-app requests get plain request headers. Other app variants get a subclass that applies
     * the headers first and then passes the builder to InterceptorManager.signRequest, whose
     * callback initV2EncryptInterceptor sets for those variants only. The Mountain sign and
     * client-info interceptors are then added in that order for every variant.
     */
    @Cost
    private void initRequestInterceptors() {
        if (AppCommon.isMainApp()) {
            RequestExecutorManager.getInstance().addInterceptor(new RequestHeaderInterceptor());
        } else {
            RequestExecutorManager.getInstance().addInterceptor(new RequestHeaderInterceptor() {
                @Override
                public RequestBuilder intercept(RequestBuilder builder) {
                    RequestBuilder data = super.intercept(builder);
                    return InterceptorManager.getInstance().signRequest(data);
                }
            });
        }
        RequestExecutorManager.getInstance().addInterceptor(new MountainSignInterceptor());
        RequestExecutorManager.getInstance().addInterceptor(new ClientInfoInterceptor());
    }

    /**
     * The same split applies on the HttpHelper path: CommonHttpInterceptor first, then a
     * V2Interceptor that, outside the main app, hands its result to InterceptorManager.signData,
     * then the old-style sign interceptor.
     */
    @Cost
    private void initOkHttpInterceptors() {
        HttpHelper.addInterceptor(new CommonHttpInterceptor(AppContextHolder.getContext()));
        if (AppCommon.isMainApp()) {
            HttpHelper.addInterceptor(new V2Interceptor(AppContextHolder.getContext()));
        } else {
            HttpHelper.addInterceptor(new V2Interceptor(AppContextHolder.getContext()) {
                @Override
                public HttpInterceptor.InterceptorData intercept(HttpInterceptor.InterceptorData interceptorData) {
                    HttpInterceptor.InterceptorData d = super.intercept(interceptorData);
                    return InterceptorManager.getInstance().signData(d);
                }
            });
        }
        HttpHelper.addInterceptor(new OldSignInterceptor());
        // Converts each HttpHelper call into InterceptorData for the chain. The body is the
        // protocol's headers for a DefaultHttpProtocol and protocol.generate() for any other
        // protocol; with a null protocol the body keeps the value the constructor gave it.
        HttpHelper.setCreateInterceptorDataListener(new HttpHelper.CreateInterceptorDataListener() {
            @Override
            public HttpInterceptor.InterceptorData create(String url, int type, HttpBizProtocol protocol, RequestParams params) {
                HttpInterceptor.InterceptorData d = new HttpInterceptor.InterceptorData(null, 0, null, null);
                d.url = url;
                d.type = type;
                d.protocol = protocol;
                d.params = params;
                if (protocol != null) {
                    if (protocol instanceof DefaultHttpProtocol) {
                        d.body = ((DefaultHttpProtocol) protocol).getHeaders();
                    } else {
                        d.body = protocol.generate();
                    }
                }
                return d;
            }
        });
    }

    @Cost
    private void initOkHttpCache() {
        HttpHelper.setCacheInterceptors(HttpInterceptorRegistry.getInstance().getInterceptors());
    }

    /**
     * Only non-main app variants get the V2 encrypt callback; the main-app branches above never
     * call InterceptorManager's sign methods.
     */
    private void initV2EncryptInterceptor(Context context) {
        if (!AppCommon.isMainApp()) {
            InterceptorManager.getInstance().setCallback(new V2EncryptHttpInterceptor());
        }
    }

    /**
     * UIPageWatcher is added first, then an inline watcher whose only active callbacks are resume
     * and destroy.
     */
    private void registerActivityWatchers() {
        ActivityStackManager.getInstance().addWatcher(new UIPageWatcher());
        ActivityStackManager.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {
                // When a non-empty OAID is already held, initOaidCollect re-reads the stored value
                // and pushes it to UserManager again; an empty one is left to the channel filter
                // registered in initOaidCollect.
                if (!StringUtils.isEmpty(oaid)) {
                    initOaidCollect();
                }
                initPhotoAlbum();
                // registerNetworkReceiver registers at most once, so calling it on every resume
                // costs only the flag check.
                registerNetworkReceiver();
                // The pending flag is cleared before the toast, so one pending share produces one
                // toast on the next resume.
                if (ShareController2.getInstance().isPending()) {
                    ShareController2.getInstance().setPending(false);
                    ToastUtil.showToast(AppContextHolder.getContext(), "分享成功");
                }
            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Drops PhotoManager's references and cache for the destroyed activity.
                PhotoManager.getInstance().releaseActivity(activity);
                PhotoManager.getInstance().clearActivityCache(activity);
            }
        });
    }

    private void clearExpiredCache() {
        trimCacheBeforeNow();
    }

    /**
     * Set on the first image failure, before the config is read, so the URL list is loaded once
     * per instance; if the config had no usable URLs at that moment, later failures are not
     * reported even after the config changes.
     */
    private boolean abnormalReported = false;
    /**
     * Substrings to match against failed image URLs; duplicates and empty entries are skipped when
     * it is filled.
     */
    private List<String> abnormalUrls = new ArrayList<>();

    /**
     * Only onFail does work. A failure is reported to APM only when its URL contains one of the
     * configured substrings, and it is reported as an HTTPS error for the API_COMMON module.
     */
    private void initImageFailureReporting() {
        try {
            ImageLoader.getInstance().addFailureListener(new ImageFailureListener() {
                @Override
                public void onSuccess(ImageView view, Bitmap bitmap, String url, Object... ext) {

                }

                @Override
                public void onFail(String url, Object... ext) {
                    try {
                        boolean needTrace = false;
                        if (!abnormalReported) {
                            abnormalReported = true;
                            org.json.JSONObject abnormalSettingJo = ConfigCenter.getInstance().getJsonObjectFor(AppContextHolder.getContext(), "quavolix_app_setting", "abnormal_request_reporting");
                            if (abnormalSettingJo != null) {
                                org.json.JSONArray ja = abnormalSettingJo.optJSONArray("urls");
                                if (ja != null && ja.length() > 0) {
                                    int count = ja.length();
                                    for (int i = 0; i < count; i++) {
                                        org.json.JSONObject jo = ja.optJSONObject(i);
                                        String u = jo.optString("url");
                                        if (!StringUtils.isEmpty(u) && !abnormalUrls.contains(u)) {
                                            abnormalUrls.add(u);
                                        }
                                    }
                                }
                            }
                        }

                        if (abnormalUrls.size() == 0) {
                            return;
                        }

                        // Matching is plain String.contains and stops at the first hit, so an
                        // entry such as "/avatar/" matches any failed URL with that text anywhere
                        // in it.
                        for (String u : abnormalUrls) {
                            if (url.contains(u)) {
                                needTrace = true;
                                break;
                            }
                        }

                        if (!needTrace) {
                            LogUtils.debug(TAG, "没命中，不统计请求错误");
                            return;
                        }

                        Uri uri = Uri.parse(url);
                        String act = uri.getHost() + uri.getPath();
                        // The first extra argument is expected to be the error text; a missing or
                        // non-String value throws and the catch drops this report.
                        String err = (String) ext[0];
                        org.json.JSONObject errJo = new org.json.JSONObject();
                        errJo.put("url", url);
                        // The code is fixed at 0, and reason and errbody both carry the same error
                        // text.
                        errJo.put("code", 0);
                        errJo.put("reason", err);
                        errJo.put("errbody", err);
                        TraceErrorModel error = new TraceErrorModel();
                        // pageName is the simple class name of the tracker's current page at the
                        // time of the failure.
                        error.pageName = ActivityStackManager.getInstance().getPageTracker().getCurrentPage().getClass().getSimpleName();
                        error.errorType = ErrorType.ERROR_HTTPS;
                        error.moduleName = ModuleName.API_COMMON;
                        error.message = act;
                        error.detail = errJo.toString();
                        ApmManager.getInstance().onTraceError(error);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onProgress(int progress, int max) {

                }

                @Override
                public void onExtend(Object... extend) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // 注册网络变化广播，只注册一次
    private boolean networkReceiverRegistered = false;

    /**
     * The flag is set before registering, so if registerReceiver throws, later resumes do not try
     * again. The filter listens for connectivity changes at the highest priority, and the receiver
     * is registered on the holder's context.
     */
    private void registerNetworkReceiver() {
        try {
            if (networkReceiverRegistered) {
                return;
            }
            networkReceiverRegistered = true;
            LogUtils.info(TAG, "==>initNetworkStatusReceiver NetworkStatusReceiver");
            NetworkStatusReceiver receiver = new NetworkStatusReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.setPriority(Integer.MAX_VALUE);
            AppContextHolder.getContext().registerReceiver(receiver, filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Intercepts unless the foreground tracker reports the app in the foreground; an exception
     * while checking also leads to true, so toasts are intercepted when the state cannot be read.
     */
    private void setToastInterceptor() {
        ToastUtil.setInterceptor(new ToastUtil.ToastInterceptor() {
            @Override
            public boolean shouldIntercept() {
                try {
                    boolean forground = ActivityStackManager.getInstance().getForegroundTracker().isForeground();
                    if (forground) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
    }

    private void initToast() {
        setToastInterceptor();
    }

    private void initImageUploader() {
        try {
            // Builds an upload protocol from CommonHttpManager's config and initialises
            // ImageUploadManager with it; any exception is printed here, so the background batch
            // carries on with the next step.
            DefaultHttpProtocol protocol = HttpProtocolFactory.create(AppContextHolder.getContext(), new CommonHttpManager(AppContextHolder.getContext()).getConfig());
            UploadConfig config = UploadConfig.builder().setProtocol(protocol).build();
            ImageUploadManager.getInstance().init(AppContextHolder.getContext(), config);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when network optimisation is reported off for the context. Otherwise the cutoff
     * is today's date with HOUR, MINUTE and SECOND set to 1 and the current milliseconds kept.
     * HOUR is the 12-hour field, so the AM/PM half of the current time is kept: at 15:40:10 the
     * cutoff is 13:01:01, and at 09:20:00 it is 01:01:01.
     */
    private void trimCacheBeforeNow() {
        try {
            boolean enabled = NetworkUtil.isNetworkOptEnabled(AppContextHolder.getContext());
            if (!enabled) {
                return;
            }
            Calendar calNow = (Calendar) Calendar.getInstance().clone();
            calNow.set(Calendar.HOUR, 1);
            calNow.set(Calendar.MINUTE, 1);
            calNow.set(Calendar.SECOND, 1);
            long millis = calNow.getTimeInMillis();
            Utils.clearCacheBeforeTime(millis);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initMediaEngine() {
        initPlayerEngine();
    }

    /**
     * The foreground listener answers true for every context, so the download library treats the
     * app as in the foreground whatever its real state; the manager is then initialised with the
     * Application.
     */
    private void initDownload() {
        FileDownloadUtils.setAppOnForegroundListener(new FileDownloadUtils.IAppOnForegroundListener() {
            @Override
            public boolean isAppOnForeground(Context context) {
                return true;
            }
        });
        DownloadManager.getInstance(AppContextHolder.getContext()).init(AppContextHolder.getApplication());
    }

    private void initGrayColor() {
        initGrayColorManager();
    }

    /**
     * Pull-refresh views get their LayoutInflater from ViewInflaterProvider for the context being
     * inflated.
     */
    private void initPullRefresh() {
        com.quavolix.pullrefresh.ViewUtil.setLayoutInflaterFactory(new com.quavolix.pullrefresh.ViewUtil.InflaterFactory() {
            @Override
            public LayoutInflater createInflater(Context context) {
                return ViewInflaterProvider.getInstance(context).getInflater();
            }
        });
    }

    private void initPlayerEngine() {
        try {
            // Debug output is on when either debug mode or test mode is set; the same flag feeds
            // the engine init and the library call that follows.
            boolean debug = ConfigManager.isDebugMode(AppContextHolder.getContext()) || ConfigManager.getInstance(AppContextHolder.getContext()).isTestMode();
            QuavolixPlayerEngine.Instance().init(AppContextHolder.getApplication(), debug);
            if (debug) {
                com.danikula.videocache.l.d(true);
            } else {
                com.danikula.videocache.l.d(false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The watcher is installed only outside the main app or while the dispatcher reports paused.
     * In the main app with the dispatcher not paused, no watcher is added, privacyAccepted stays
     * false and runAll is not triggered from here.
     */
    private void registerPrivacyWatcher() {
        try {
            boolean realchannel = AppCommon.isMainApp();
            if (!realchannel || RunnableDispatcher.getInstance().isPaused()) {
                ActivityStackManager.getInstance().addWatcher(new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                    }

                    @Override
                    public void onActivityStarted(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityResumed(@NonNull Activity activity) {
                        // Page status is refreshed on every resume, whether or not privacy has
                        // been accepted yet.
                        PageStatusManager.getInstance().refresh();
                        // The privacy answer is requested on each resume until it is true; after
                        // that privacyAccepted short-circuits the check, so runAll is called from
                        // this watcher only once.
                        if (!privacyAccepted) {
                            boolean isPri = ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy();
                            if (isPri) {
                                privacyAccepted = true;
                                RunnableDispatcher.getInstance().runAll();
                            }
                        }
                    }

                    @Override
                    public void onActivityPaused(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(@NonNull Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(@NonNull Activity activity) {

                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Written only by the privacy watcher; once true it stays true for this instance.
     */
    private boolean privacyAccepted = false;

    /**
     * SDK levels 26 and 27 turn on the Oreo compat mode; device model strings are then added to
     * either the disabled list or the compat list on SwipeBackController.
     */
    private void initSwipeBackWhitelist() {
        int sdkInt = Build.VERSION.SDK_INT;
        // Android 8.0 / 8.1
        if (sdkInt == 26 || sdkInt == 27) {
            SwipeBackController.getInstance().setOreoCompatEnabled(true);
        }
        SwipeBackController.getInstance().addDisabledModel("vivo X9");
        SwipeBackController.getInstance().addDisabledModel("oppo r9s");
        SwipeBackController.getInstance().addDisabledModel("PHZ110");
        SwipeBackController.getInstance().addCompatModel("23127PN0CC");
        SwipeBackController.getInstance().addCompatModel("23013RK75C");
        SwipeBackController.getInstance().addCompatModel("Redmi K60");
        SwipeBackController.getInstance().addCompatModel("2410DPN6CC");
    }

    /**
     * The host-config callback is set before HttpBootstrap.init, and header setup follows;
     * initHttpSdk below runs the same three calls.
     */
    private void initHttpBase() {
        HttpBootstrap.setCallback(new HttpHostConfig());
        HttpBootstrap.init(AppContextHolder.getContext());
        HeaderSetup.init();
    }

    @Cost
    private void initHttpSdk() {
        HttpBootstrap.setCallback(new HttpHostConfig());
        HttpBootstrap.init(AppContextHolder.getContext());
        HeaderSetup.init();
    }

    private void initDilution() {
        initDilutionRouter(AppContextHolder.getContext());
    }

    /**
     * Batching follows the GABatch door switch, default true. When feeds_mock_uid is above 0 (the
     * preference defaults to 0), statistics are disabled on both the local config and the
     * manager's current config; with the default 0 they stay enabled.
     */
    private void initGa() {
        Context context = AppContextHolder.getContext();
        StatisticsConfig config = new StatisticsConfig();
        config.batchEnabled = DoorSwitch.getSwitch(context, "GABatch", true);
        StatisticsManager.getInstance(context).setConfig(config);
        // GaConstant.enabled is set true before the mock check and is not reset by it.
        GaConstant.enabled.set(true);
        int uid = PreferenceUtils.getInt("feeds_mock_uid", AppContextHolder.getContext(), 0);
        if (uid > 0) {
            LogUtils.debug(TAG, "命中走查，拦截所有ga");
            config.enabled = false;
            StatisticsManager.getInstance(AppContextHolder.getContext()).getConfig().enabled = false;
        }
    }

    private void initFrescoFormatsStep() {
        initFrescoFormats();
    }

    /**
     * Installs an APM interceptor that relabels errors already marked resolved in config, and a
     * config-center listener that reloads that list on each result.
     */
    private void initApmAndConfig() {
        ApmManager.getInstance().setOnTraceErrorInterceptor(new ApmController.OnTraceErrorInterceptor() {
            @Override
            public boolean intercept(TraceErrorModel data) {
                try {
                    // The first traced error loads the resolved-error list lazily; later loads
                    // come only from the config-center listener below.
                    if (!traceConfigLoaded) {
                        traceConfigLoaded = true;
                        LogUtils.info(TAG, "==>OnTraceErrorInterceptor onInterceptor->handleGetApmTraceConfig");
                        loadTraceErrorConfig();
                    }
                    if (traceErrors.size() == 0) {
                        return false;
                    }
                    // An entry matches when its category equals the error's module name ignoring
                    // case and its message is a substring of the error message. For example,
                    // category "api_common" with message "timeout" matches a module whose
                    // getName() is "API_COMMON" and a message "img.example/a.jpg timeout". Each
                    // match sets the same type, so several matches have the same effect as one.
                    for (TraceErrorModel m : traceErrors) {
                        if (StringUtils.isEmpty(m.detail)) {
                            continue;
                        }
                        boolean isModuleHited = m.detail.equalsIgnoreCase(data.moduleName.getName());
                        if (!isModuleHited) {
                            continue;
                        }
                        if (StringUtils.isEmpty(data.message) || StringUtils.isEmpty(m.message)) {
                            continue;
                        }
                        if (data.message.contains(m.message + "")) {
                            LogUtils.debug(TAG, "命中已解决类型，无需修改类型为888");
                            data.errorType = ErrorType.ERROR_FIXED;
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // The method returns false on every path, including after an exception, so it can
                // change errorType but never reports an interception.
                return false;
            }
        });

        ConfigCenter.getInstance().addListener(new ConfigCenter.ResultListener() {
            @Override
            public void onResult(@Nullable Object o) {
                LogUtils.info(TAG, "==>ConfigCenterSDK callback->handleGetApmTraceConfig");
                loadTraceErrorConfig();
            }
        });
    }

    /**
     * Shared by initOaidCollect, its callbacks and the resume watcher; a non-empty value means an
     * OAID has been obtained and stored.
     */
    private String oaid;
    /**
     * Raised when the channel filter posts a request and cleared only when a non-empty OAID comes
     * back, so an empty result keeps the filter from sending further requests.
     */
    private boolean oaidRequesting;

    /**
     * A stored OAID is pushed to UserManager and the method returns without requesting anything or
     * adding the filter. Without one, an OAID is requested from UMConfigure only if privacy is
     * accepted, and a channel JSON filter is added that can request it later.
     */
    private void initOaidCollect() {
        try {
            oaid = PreferenceUtils.getString("oaid", AppContextHolder.getContext());
            // An empty stored value falls through to a fresh request.
            if (!StringUtils.isEmpty(oaid)) {
                UserManager.getInstance().setOaid(oaid);
                return;
            }

            try {
                boolean isPri = ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy();
                if (isPri) {
                    // Each successful callback does the same three things: it caches the value in
                    // the field, sets it on UserManager and saves it under "oaid", so the next
                    // start takes the early return above.
                    UMConfigure.getOaid(AppContextHolder.getContext(), new OnGetOaidListener() {
                        @Override
                        public void onGetOaid(String oaidStr) {
                            try {
                                LogUtils.info(TAG, "Mob umeng oaid:" + oaidStr);
                                if (!StringUtils.isEmpty(oaidStr)) {
                                    oaid = oaidStr;
                                    UserManager.getInstance().setOaid(oaid);
                                    PreferenceUtils.putString("oaid", oaid, AppContextHolder.getContext());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (Exception ex) {

                // If the privacy check itself throws, the OAID is requested here without a privacy
                // answer.
                ex.printStackTrace();
                UMConfigure.getOaid(AppContextHolder.getContext(), new OnGetOaidListener() {
                    @Override
                    public void onGetOaid(String oaidStr) {
                        try {
                            LogUtils.info(TAG, "Mob umeng oaid:" + oaidStr);
                            if (!StringUtils.isEmpty(oaidStr)) {
                                oaid = oaidStr;
                                UserManager.getInstance().setOaid(oaid);
                                PreferenceUtils.putString("oaid", oaid, AppContextHolder.getContext());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // The filter returns channelJo unchanged on every path; it only uses each channel JSON
            // build as a trigger to request a missing OAID once privacy is accepted.
            ChannelUtil.addJsonFilter(new ChannelUtil.JsonFilter() {
                @Override
                public JSONObject apply(JSONObject channelJo) {
                    try {
                        boolean isPri = false;
                        // Requests only when no OAID is held, no filter request is in flight and
                        // privacy is accepted; if privacy is not yet accepted, a later channel
                        // build checks again.
                        if (!oaidRequesting && StringUtils.isEmpty(oaid)) {
                            isPri = ProtocolInterpreter.getDefault().create(IUI.class).isAcceptedPrivancy();
                            if (isPri) {
                                oaidRequesting = true;
                                // The request is posted to the main looper, so it runs on the main
                                // thread whichever thread built the channel JSON.
                                Handler handler = new Handler(Looper.getMainLooper());
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        UMConfigure.getOaid(AppContextHolder.getContext(), new OnGetOaidListener() {
                                            @Override
                                            public void onGetOaid(String oaidStr) {
                                                try {
                                                    LogUtils.info(TAG, "Mob umeng oaid:" + oaidStr);
                                                    if (!StringUtils.isEmpty(oaidStr)) {
                                                        oaid = oaidStr;
                                                        UserManager.getInstance().setOaid(oaid);
                                                        PreferenceUtils.putString("oaid", oaid, AppContextHolder.getContext());
                                                        oaidRequesting = false;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    return channelJo;
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initDeviceDnsStep() {
        initDeviceDns();
    }

    private void initLogDefault() {
        initLogForEnvironment(AppContextHolder.getContext());
    }

    private void initHttpStep() {
        initHttp();
    }

    private void initFirstStart() {
        clearWebViewOnFirstStart();
    }

    @Cost
    private void initEmptyStep(Context context, boolean ab) {

    }

    private void initSkin() {
        initRnSkin();
    }

    /**
     * Only the listed app variants initialise device DNS; any other variant skips it.
     */
    private void initDeviceDns() {
        if (AppCommon.isMainApp() || AppCommon.isSecondaryApp() || AppCommon.isStandaloneApp() || AppCommon.isToolApp() || AppCommon.isPartnerApp()) {
            DeviceDnsManager.getInstance().init();
        }
    }

    private void traceDilutionUri(String uri) {
        try {
            // Only URIs containing "/login" are passed on to LoginTraceManager. A null uri throws
            // inside the try and is printed, which matters because shouldIntercept calls this
            // before checking validity.
            boolean trace = uri.contains("/login");
            if (trace) {
                LoginTraceManager.getInstance().trace("dilution uri:" + uri);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resolved-error entries from config; each reuses TraceErrorModel, with detail holding the
     * category and message holding the message text.
     */
    private List<TraceErrorModel> traceErrors = new ArrayList<>();
    /**
     * Makes the APM interceptor trigger a load only on the first traced error.
     */
    private boolean traceConfigLoaded = false;

    private void loadTraceErrorConfig() {
        try {
            // Clearing first makes each load a full replacement rather than an append.
            traceErrors.clear();
            JSONArray jsonArray = ConfigCenter.getInstance().getJsonArrayFor(AppContextHolder.getContext(), "apptech", "errors", "resolved");
            if (jsonArray != null) {
                LogUtils.info(TAG, "获取到TraceError配置：" + jsonArray.toString());
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // getJSONObject throws for a non-object element; the catch then leaves the
                    // list holding only the entries read so far and skips the exposure check
                    // below.
                    JSONObject obj = jsonArray.getJSONObject(i);
                    // optString gives an empty string for a missing key, and the interceptor skips
                    // entries whose category or message is empty.
                    String moduleName = obj.optString("category");
                    String errInfo = obj.optString("message");

                    TraceErrorModel girlTraceError = new TraceErrorModel();
                    girlTraceError.detail = moduleName;
                    girlTraceError.message = errInfo;
                    traceErrors.add(girlTraceError);
                }
            }

            // When the config center holds a cached value for wukong_config / disableTimeOpt, the
            // exposure refresh interval is set to 5000 ms; otherwise it is left untouched here.
            boolean disableOpt = ConfigCenter.getInstance().hasCachedValue(AppContextHolder.getContext(), "apptech", "wukong_config", "disableTimeOpt");
            if (disableOpt) {
                ExposureUtils.setRefreshInterval(5000L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Cost
    private void initDilutionRouter(Context context) {
        List<String> configs = new ArrayList<>();
        configs.add("uiInterpreter.conf");

        // The two modules are added from onFinish, not directly after init; the listener below is
        // set as soon as init returns.
        DilutionRouter.init(context, configs, true, new DilutionRouter.InitCallback() {
            @Override
            public void onFinish() {
                DilutionRouter.getInstance().addModule("wukong");
                DilutionRouter.getInstance().addModule("meetyouopen");
            }
        });

        DilutionRouter.getInstance().setListener(new DilutionListener() {
            @Override
            public boolean shouldIntercept(String uri) {
                traceDilutionUri(uri);
                // Invalid URIs and any URI containing "//web/" are intercepted; every other URI
                // passes through.
                if (StringUtils.isInvalid(uri)) {
                    return true;
                }
                if (uri.contains("//web/")) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean onRedirect(String url) {
                if (StringUtils.isInvalid(url)) {
                    return false;
                }
                try {
                    if (url.contains("//web/")) {
                        Uri uri = Uri.parse(url);
                        String params = uri.getQueryParameter("params");
                        if (StringUtils.isEmpty(params)) {
                            DilutionRouter.getInstance().openUrl("oblatia:///web");
                        } else {
                            DilutionRouter.getInstance().openUrl("oblatia:///web?params=" + params);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            public boolean onIntercept(DilutionRequest request) {
                // Delegates to the global interceptor when one is registered; without one nothing
                // is intercepted.
                if (DilutionGlobalInterceptorManager.getInstance().getInterceptor() != null) {
                    return DilutionGlobalInterceptorManager.getInstance().getInterceptor().onIntercept(request);
                }
                return false;
            }

            @Override
            public boolean onFallback(DilutionRequest request) {
                return false;
            }
        });
    }

    private void initGrayColorManager() {
        GrayColorManager.getInstance().init();
    }

    private void initRnSkin() {
        ProtocolInterpreter.getDefault().create(RnProtocol.class).skinInit();
    }

    /**
     * Pre-product and test environments get the same settings, with the first flag off on a real
     * x86 device; every other environment passes false, false. For example, a test build on an ARM
     * device calls init(context, true, true), and on x86 it calls init(context, false, true).
     */
    private void initLogForEnvironment(Context context) {
        ConfigManager.Environment env = ConfigManager.getInstance(context).getEnvironment();
        boolean isX86 = DeviceUtils.isRealX86Arch();
        if (env == ConfigManager.Environment.PRE_PRODUCT) {
            LogInitializer.init(context, !isX86, true);
        } else if (env == ConfigManager.Environment.TEST) {
            LogInitializer.init(context, !isX86, true);
        } else {
            LogInitializer.init(context, false, false);
        }
    }

    /**
     * One device model is excluded from exposure checks, and PageManager is initialised before the
     * page keys are added to its white list.
     */
    private void initPageManagerWhiteList() {
        ExposureChecker.addExcludedDevice("itel A666LN");
        PageManager.init();
        PageManager.addToWhiteList("ttq_forum_list");
        PageManager.addToWhiteList("msg_system_list");
        PageManager.addToWhiteList("msg_list");
        PageManager.addToWhiteList("mine_collect");
    }

    /**
     * Two raw-camera extensions are added before the config is read. The expected config shape is
     * {"list":{"list":[...]}}; a missing config, inner object or array leaves only those two.
     */
    private void initFrescoFormats() {
        try {
            HeicImageLoader.getInstance().addExtension(".nef");
            HeicImageLoader.getInstance().addExtension(".arw");
            org.json.JSONObject formatJo = ConfigHelper.Companion.getValidConfig(AppContextHolder.getContext(), "fresco_nosupport_format");
            if (formatJo != null) {
                LogUtils.info(TAG, "fresco_support_format，内容为：" + formatJo.toString());
                org.json.JSONObject list = formatJo.optJSONObject("list");
                if (list == null) {
                    return;
                }
                org.json.JSONArray jsonArray = list.optJSONArray("list");
                if (jsonArray == null) {
                    return;
                }
                for (int i = 0; i < jsonArray.length(); i++) {
                    Object obj = jsonArray.get(i);
                    // In an object element each key decides the action: a key containing "remove"
                    // removes its value as an extension and any other key adds it, so
                    // {"remove1":".arw","x":".dng"} removes ".arw" and adds ".dng". Empty values
                    // are ignored, and a string element is added directly.
                    if (obj instanceof org.json.JSONObject) {
                        org.json.JSONObject jo = (org.json.JSONObject) obj;
                        Iterator iterator = jo.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next().toString();
                            String ext = jo.optString(key);
                            if (key != null && key.contains("remove")) {
                                if (!StringUtils.isEmpty(ext)) {
                                    HeicImageLoader.getInstance().removeExtension(ext);
                                }
                            } else {
                                if (!StringUtils.isEmpty(ext)) {
                                    HeicImageLoader.getInstance().addExtension(ext);
                                }
                            }
                        }
                    } else if (obj instanceof String) {
                        String format = (String) obj;
                        if (!StringUtils.isEmpty(format)) {
                            HeicImageLoader.getInstance().addExtension(format);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initEmpty() {

    }

}
