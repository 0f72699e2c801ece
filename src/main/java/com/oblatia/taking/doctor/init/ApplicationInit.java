/*
 * Runs the app's start-up work when the module loader calls init, which first sets the context
 * field and then calls each setup step in a fixed order: logging, common info, image loader,
 * channel, user agent, event bus, statistics, status bar, network receiver, photo preview, JS
 * bridge, message and push centres, activity callbacks, customer service and swipe config. Most
 * steps catch and print their own exceptions, so one failing step does not stop the later ones. A
 * background task registers this object on the default EventBus. From then on it receives
 * background and foreground events, which time a socket reconnect.
 */
package com.oblatia.taking.doctor.init;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.qiyu.QiyuController;
import com.quavolix.android.react.ReactManager;
import com.oblatia.app.aspectj.AspectjController;
import com.oblatia.app.common.config.CommonConfigController;
import com.oblatia.app.common.imageloader.ImageInterceptorFactory;
import com.oblatia.eventindex2.EventBusSubscriberIndex;
import com.oblatia.eventindex.AccountEventIndex;
import com.oblatia.eventindex.DoctorEventIndex;
import com.oblatia.framework.FrameworkEventIndex;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.common.ClientInfo;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.imageinterceptor.ImageInterceptorManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.SwipeBackController;
import com.oblatia.framework.ui.UiEventSubscriberIndex;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.imageconfig.ImageConfigProvider;
import com.oblatia.framework.ui.photo.PreviewImageActivity;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.statusbar.StatusBarConfig;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.impl.PhotoPreviewController;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.period.base.PeriodBaseEventIndex;
import com.oblatia.period.base.activity.PreviewImageWithDragCloseActivity;
import com.oblatia.reactevents.ReactEventIndex;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.socketsdk.SocketManager;
import com.oblatia.taking.doctor.R;
import com.oblatia.taking.doctor.aspect.AppController;
import com.oblatia.taking.doctor.message.center.MessageCenter;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.oblatia.usopp.annotations.ModuleApplication;
import com.oblatia.usopp.annotations.Usopp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.json.JSONObject;

@Usopp("ApplicationInit")
public class ApplicationInit {

    private static final String LOG_TAG = "ApplicationInit";

    /**
     * Set from AppContextHolder at the start of init; initChannel, initStatistics, storeWebViewUa
     * and the resume callback read this field, so they depend on init having assigned it first.
     */
    private Context context;
    /**
     * Guards initImageLoader; it is set to true before the work runs, so a first attempt that
     * throws is not retried.
     */
    private boolean initialized = false;
    /**
     * Becomes true only after a user agent has been applied, whether from cache or freshly
     * fetched. It stays false while privacy consent is missing or the lookup gives an empty agent,
     * so the next activity resume tries again.
     */
    private boolean webViewUaStored = false;
    /**
     * Wall-clock millis of the last AppBackgroundEvent; 0 means no background event has been seen
     * yet, and the foreground handler then skips the reconnect.
     */
    private long lastBackgroundTime = 0;

    /**
     * Reads the QUAVOLIX_CHANNEL entry from the manifest meta-data; any exception, including the
     * NullPointerException when the app has no meta-data bundle, is printed and turned into an
     * empty string.
     */
    private String getChannelName() {
        try {
            Context context = AppContextHolder.getContext();
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData.getString("QUAVOLIX_CHANNEL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Cost
    private void initCommonInfo() {
        // Registers the utilities first, then gives the common config controller the context and
        // the app id converted to a string.
        UtilRegistry.register();
        CommonConfigController.getInstance().setContext(AppContextHolder.getContext());
        CommonConfigController.getInstance().setPlatFormAppId("" + ClientInfo.getAppId());
    }

    @Cost
    private void initChannel() {
        try {
            // A configured channel is also saved through ChannelUtil, while a channel derived from
            // the version is only set for this run.
            String channel = getChannelName();
            if (StringUtils.isEmpty(channel)) {
                // 未配置渠道时按版本号生成默认渠道
                String version = AppInfoUtil.getVersionName(context);
                // Short versions get a ".0" so at least three parts are joined: "1.2" (length 3)
                // becomes "1.2.0", while "1.10" (length 4) is kept as it is.
                if (version.length() <= 3) {
                    version = version + ".0";
                }
                String[] array = version.split("\\.");
                StringBuilder sb = new StringBuilder();
                if (array != null) {
                    for (String str : array) {
                        sb.append(str);
                    }
                }
                // The parts are joined without dots, so version "1.2.3" gives "123" and the
                // channel "2730123001100000".
                channel = "2730" + sb.toString() + "001100000";
            } else {
                ChannelUtil.saveChannel(context, channel);
            }

            // Both branches end here, so ChannelUtil holds the chosen channel; an exception
            // earlier in the method leaves it unset.
            ChannelUtil.setChannel(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initEventBusAndTasks() {
        try {
            // In test mode the default bus is built through the builder. installDefaultEventBus
            // throws if a default bus already exists; the catch below reports that failure through
            // AspectjController, still in test mode only, instead of letting init fail.
            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestMode()) {
                EventBus.builder().installDefaultEventBus();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (ConfigManager.getInstance(context).isTestMode()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    String error = "EventBus初始化失败0！！！";
                    jsonObject.put("errorMsg", error);
                    AspectjController.INSTANCE.sendToTapd(jsonObject.toString(), 3);
                    LogUtils.e(LOG_TAG, "EventBus初始化失败0:" + e.getMessage());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
        // Makes sure the default bus exists on the calling thread before the background task below
        // registers on it.
        EventBus.getDefault();
        // Runs on the task manager's "opt" queue, off the start-up path. Until this task has run,
        // this object is not registered, so background or foreground events posted before then do
        // not reach its handlers.
        TaskManager.getInstance().submit("opt", new Runnable() {
            @Override
            public void run() {
                try {
                    List<SubscriberInfoIndex> subscriberInfos = new ArrayList<SubscriberInfoIndex>();
                    subscriberInfos.add(new DoctorEventIndex());
                    subscriberInfos.add(new UiEventSubscriberIndex());
                    subscriberInfos.add(new FrameworkEventIndex());
                    subscriberInfos.add(new EventBusSubscriberIndex());
                    subscriberInfos.add(new PeriodBaseEventIndex());
                    subscriberInfos.add(new ReactEventIndex());
                    subscriberInfos.add(new AccountEventIndex());
                    // The forked bus took these indexes on the running default bus; the served
                    // EventBus takes indexes only when a bus is built, so the lookup caches are
                    // dropped and subscribers are found by their @Subscribe methods.
                    EventBus.clearCaches();
                    registerEventBus();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
    }

    private void registerEventBus() {
        // The isRegistered check matters because EventBus throws if the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void initStatistics() {
        // Statistics are always enabled here; the manager is built with the context field, so this
        // must follow its assignment in init.
        StatisticsConfig config = new StatisticsConfig();
        config.enabled = true;
        StatisticsManager.getInstance(context).init(config);
        StatisticsConfig.setPagePath("/page");
    }

    /**
     * Being synchronized together with the initialized flag keeps the loader set-up to a single
     * run even if several threads call it; both phases log their duration in milliseconds.
     */
    private synchronized void initImageLoader(final Context context) {
        try {
            if (initialized) {
                return;
            }

            initialized = true;
            long startTime = System.currentTimeMillis();
            // Wide colour is used only when the device supports it and the disable_wide_color
            // config switch is off.
            boolean isEnable = ImageLoader.getInstance().isWideColorGamut(AppContextHolder.getContext())
                    && !ConfigHelper.ConfigReader.isValid(AppContextHolder.getContext(), "disable_wide_color");
            ImageLoader.setWideColorEnabled(isEnable);
            ImageLoader.initWithInterceptor(context, false, ImageConfigProvider.getInstance().getConfig());

            LogUtils.i(LOG_TAG, "==> ImageLoader.initialize  耗时：" + (System.currentTimeMillis() - startTime));
            long severTime = System.currentTimeMillis();
            ImageInterceptorManager.getInstance().setInterceptor(ImageInterceptorFactory.getInstance().with(context).create());
            LogUtils.i(LOG_TAG, "==> ImageLoader.setInterceptor  耗时：" + (System.currentTimeMillis() - severTime));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化log开关
     */
    private void initLogLevel() {
        ConfigManager configManager = ConfigManager.getInstance(AppContextHolder.getContext());
        // Logging is turned off only for a production build without forced logging; every other
        // case, test mode included, keeps it on.
        if (configManager.isProduction() && !configManager.isLogForced()) {
            LogUtils.setEnabled(false);
        } else {
            LogUtils.setEnabled(true);
        }
    }

    private void initQiyuService() {
        UserPrivacyPolicyController privacyPolicyController = UserPrivacyPolicyController.getInstance();
        // The customer-service SDK starts only if privacy consent was already given when init ran;
        // this method is not called again later.
        if (privacyPolicyController.isAgreed()) {
            QiyuController.getInstance().init(AppContextHolder.getContext());
        }
    }

    private void initJsBridge() {
        ReactManager.init(AppContextHolder.getApplication());
        // Each bridge event first goes to the default handler. Unless disable_rnevent_opt is on,
        // its JSON param is then flattened by top-level keys and forwarded with the event name
        // through AppController. For example, {"a":1,"b":{"c":2}} gives a→1 and b→the nested
        // JSONObject. A param that is not a JSON object makes the constructor throw, and then
        // nothing is forwarded.
        OblaTiaJSBridgeUtil.getInstance().setDispatchEventListener(new OblaTiaJSBridgeUtil.DispatchEventListener() {
            @Override
            public void dispatchEvent(String moduleName, String eventName, String param) {
                super.dispatchEvent(moduleName, eventName, param);
                try {
                    boolean disableOpt = ConfigHelper.ConfigReader.isValid(AppContextHolder.getContext(),
                            "disable_rnevent_opt");
                    if (disableOpt) {
                        return;
                    }
                    try {
                        HashMap<String, Object> objectMap = new HashMap<>();
                        JSONObject jsonObject = new JSONObject(param);
                        Iterator<String> iterator = jsonObject.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            objectMap.put(key, jsonObject.get(key));
                        }
                        AppController.getInstance().sendRnEvent(eventName, objectMap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initUiConfigs() {
        try {
            ArrayList<String> noSwipePages = new ArrayList<>();
            // An empty list of extra pages is added before the no-swipe config is loaded from the
            // app context.
            SwipeBackController.getInstance().addExtraPages(noSwipePages);
            Context context = AppContextHolder.getContext();
            SwipeBackController.getInstance().loadNoSwipeConfig(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Cost
    private void storeWebViewUa() {
        try {
            if (webViewUaStored) {
                return;
            }

            UserPrivacyPolicyController controller = UserPrivacyPolicyController.getInstance();
            // This returns before the flag is set, so once the user agrees, a later activity
            // resume performs the lookup.
            if (!controller.isAgreed()) {
                return;
            }

            String versionCode = "storeWebViewUa_" + AppInfoUtil.getVersionCode(AppContextHolder.getContext());
            PreferenceStore preferenceStore = new PreferenceStore(AppContextHolder.getContext(), "webview_ua_file_ex");
            String ua = preferenceStore.getString(versionCode, "");
            if (StringUtils.isEmpty(ua)) {
                ua = DeviceUtils.getWebViewUserAgent(context);
                if (!StringUtils.isEmpty(ua)) {
                    preferenceStore.putString(versionCode, ua);
                    LogUtils.d(LOG_TAG, "无缓存，设置UA:" + ua);
                    DeviceUtils.setUserAgent(ua);
                }
            } else {
                LogUtils.d(LOG_TAG, "有缓存，设置UA:" + ua);
                DeviceUtils.setUserAgent(ua);
            }
            webViewUaStored = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void registerActivityCallbacks() {
        try {
            // Only onActivityResumed does anything. On every resume it re-runs the user-agent
            // step, which returns at once after its first success, and it repeats the
            // AppController calls, including requestDoor(false), which init itself does not call.
            Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    storeWebViewUa();
                    AppController.getInstance().initUmengOnce();
                    AppController.getInstance().fetchOaid();
                    AppController.getInstance().initBugly(context);
                    AppController.getInstance().requestDoor(false);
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
            };
            // The callbacks are added through ActivityStackManager rather than registered on the
            // Application directly.
            ActivityStackManager.getInstance().addLifecycleCallbacks(callbacks);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPhotoPreview() {
        // Sends web view photo previews to the drag-to-close preview activity, opening it at the
        // tapped position within the given image list.
        PhotoPreviewController.getInstance().setOnPreviewListener(new PhotoPreviewController.OnPreviewListener() {
            @Override
            public void onIntercept(Context context, int position, ArrayList<String> imgArray) {
                PreviewUiConfig uiConfig = PreviewUiConfig.create(imgArray);
                uiConfig.position = position;
                PreviewImageWithDragCloseActivity.enterActivity(context,uiConfig);
            }
        });
    }

    private void registerNetworkReceiver() {
        try {
            // Registers QuavolixWifiReceiver for connectivity-change broadcasts on the application
            // context rather than on an activity.
            QuavolixWifiReceiver receiver = new QuavolixWifiReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(Integer.MAX_VALUE);
            AppContextHolder.getContext().registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @ModuleApplication
    @Cost
    public void init() {
        // This must come first, because later steps and the callbacks registered below read the
        // context field.
        context = AppContextHolder.getContext();
        // The log switch is set before the other steps, so their logging follows it.
        initLogLevel();
        initCommonInfo();
        initImageLoader(AppContextHolder.getContext());
        initChannel();
        storeWebViewUa();
        initEventBusAndTasks();
        initStatistics();

        initStatusBar(context);
        registerNetworkReceiver();
        initPhotoPreview();

        initJsBridge();
        // These three AppController calls run once here and again on every activity resume through
        // the callbacks registered further down.
        AppController.getInstance().initUmengOnce();
        AppController.getInstance().fetchOaid();
        AppController.getInstance().initBugly(context);
        MessageCenter.getInstance().init();
        PushManager.getInstance().init();
        registerActivityCallbacks();
        initQiyuService();
        initUiConfigs();
    }

    @Cost
    public void initStatusBar(Context mContext) {
        try {
            //适配状态栏
            String myBrand = DeviceUtils.getModel();
            Integer systemCode = Integer.valueOf(Build.VERSION.SDK_INT);
            // One device model running API level 25 (N_MR1) gets no status bar handling at all.
            if ("Redmi 4X".equals(myBrand) && systemCode == Build.VERSION_CODES.N_MR1) {
                return;
            }
            List<String> white = new ArrayList<>();
            white.add(WebViewActivity.class.getName());
            white.add(PreviewImageActivity.class.getName());
            int defaultColor = mContext.getResources().getColor(R.color.white_an);

            int mStatusColor = defaultColor;
            if (ThemeManager.getInstance().getCurrentSkin() != null) {
                mStatusColor = ThemeManager.getInstance().getColor(R.color.white_an);
            }
            TreeMap<String, Integer> regMap = new TreeMap<>();
            int colorFlag = ThemeManager.getInstance().getColor(R.color.black_status_bar);
            HashMap<String, Boolean> flagMap = new HashMap<>();
            StatusBarManager.getInstance().init(StatusBarConfig.builder().setEnabled(true).setFlagMap(flagMap)
                    .setStatusBarColor(mStatusColor).setFlagColor(colorFlag).setWhiteList(white).setRegMap(regMap)
                    .build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread; stores the time that the foreground handler compares against.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppBackgroundEvent(AppBackgroundEvent event) {
        lastBackgroundTime = System.currentTimeMillis();
        LogUtils.d(LOG_TAG, "socket 回到后台：" + lastBackgroundTime);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppFroegroundEvent(AppForegroundEvent event) {
        try {
            // Turning on disable_socketconnect_opt switches off the reconnect entirely.
            boolean disableOpt = ConfigHelper.ConfigReader.isValid(AppContextHolder.getContext(), "disable_socketconnect_opt");
            if (disableOpt) {
                return;
            }
            long interval = System.currentTimeMillis() - lastBackgroundTime;
            LogUtils.d(LOG_TAG, "socket 回到前台，interval：" + interval);
            // A reconnect needs a recorded background time and at least 30 000 ms away. For
            // example, background at 10 000 and foreground at 45 000 gives interval 35 000 and
            // reconnects, while a return at 20 000 (interval 10 000) does not.
            if (lastBackgroundTime > 0 && interval >= 30 * 1000) {
                LogUtils.d(LOG_TAG, "超过30秒，强制重连TCP，防止TCP状态失效");
                SocketManager socketManager = SocketManager.getInstance();
                socketManager.disconnect();
                // Posted to the main looper, so connect runs one second after disconnect rather
                // than immediately.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SocketManager.getInstance().connect();
                    }
                }, 1000);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }
}
