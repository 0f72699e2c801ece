/*
 * Base activity that starts React Native screens inside ReactView containers and forwards its own
 * lifecycle, back presses, permission results and skin changes to a ReactLifecycleDelegate.
 * startReactApplication may first wait for native libraries to load. loadReactApplication then
 * either fetches a remote bundle or starts the view directly; the fetch goes through
 * CodePushManager when the source URL has an rnAppKey, otherwise through a DiskProducer.
 * Downloaded bundles go to ReactManager.startApp. startReactWithoutDownload looks up or builds a
 * ReactInstanceManager keyed by debug source, file or asset, calls incrementRef on it, and starts
 * the view with props from buildBundle. The manager and view lists are exposed through the
 * ReactInstanceHolder getters and nulled in onDestroy.
 */
package com.quavolix.android.react.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.horcrux.svg.SvgPackage;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ReactOptions;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.event.ReactRenderEvent;
import com.quavolix.android.react.holder.ReactInstanceHolder;
import com.quavolix.android.react.lifecycle.ReactLifecycleDelegate;
import com.quavolix.android.react.packages.CommonPackage;
import com.quavolix.android.react.packages.ExtensionPackage;
import com.quavolix.android.react.packages.SharedViewPackage;
import com.quavolix.android.react.packages.ViewScopedPackage;
import com.quavolix.android.react.starter.ReactAppStarter;
import com.quavolix.android.react.util.JsonBundleUtils;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.codepush.CodePushListener;
import com.oblatia.framework.ui.codepush.CodePushManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.producer.DiskProducer;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.VersionUtil;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.wenkesj.voice.VoicePackage;
import com.zmxv.RNSound.RNSoundPackage;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.cjump.jni.DeviceUtils;

public abstract class VelmefenReactActivity extends VelmefenActivity
        implements ReactAppStarter, ReactInstanceHolder, DefaultHardwareBackBtnHandler, PermissionAwareActivity {
    public static final String LOG_TAG = VelmefenReactActivity.class.getSimpleName();

    //RN的运行实例
    private List<ReactInstanceManager> reactInstanceManagers = new ArrayList<>();
    //rn view
    private List<ReactView> reactViews = new CopyOnWriteArrayList<>();
    /**
     * Cleared by interceptNativeBack(true); while false, back presses go only to the lifecycle
     * delegate and the activity's default back action is skipped.
     */
    protected boolean backHandlingEnabled = true;
    /**
     * Read by SoLoadRunnable: after a failed library load, the top activity on the stack is
     * finished when this is set.
     */
    protected boolean finishOnError = true;
    /**
     * Also read by SoLoadRunnable to decide whether the load failure message is shown as a toast.
     */
    protected boolean showErrorToast = true;
    /**
     * Copied into ReactOptions.enabled when native libraries must be loaded before starting.
     */
    protected boolean devSupportEnabled = true;
    /**
     * Bundle download tasks started by loadReactApplication; onDestroy cancels each one and then
     * drops the list.
     */
    private ArrayList<Producer> pendingTasks = new ArrayList<>();

    /**
     * Receives the lifecycle, back, permission and skin callbacks that the overrides below
     * forward.
     */
    private ReactLifecycleDelegate reactLifecycle = new ReactLifecycleDelegate(this, this);
    /**
     * Callback handed to ReactManager.startApp after a bundle download; it is this activity
     * itself.
     */
    private ReactAppStarter reactCallback = this;

    @Override
    public List<ReactInstanceManager> getReactInstanceManagers() {
        return reactInstanceManagers;
    }

    @Override
    public List<ReactView> getReactViews() {
        return reactViews;
    }

    @Override
    public boolean hasInstance() {
        // True while the list holds at least one manager, false once onDestroy has nulled it.
        return reactInstanceManagers != null && reactInstanceManagers.size() > 0;
    }

    public void interceptNativeBack(boolean intercept) {
        // Inverts the flag: intercepting the native back button disables the default back
        // handling.
        backHandlingEnabled = !intercept;
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // Called by React when JS does not consume a back press; the default back action runs only
        // when back handling is enabled.
        if (backHandlingEnabled)
            super.onBackPressed();
    }

    public boolean isDebugMode() {
        return ReactManager.getInstance().isDebugEnabled();
    }

    /**
     * Builds a new React Native instance for one view. The bundle comes from the config's asset
     * name and/or file name, whichever is non-empty. Which view-level package is added depends on
     * whether the view has an id. Packages from the config are appended after the fixed set.
     */
    protected ReactInstanceManager createReactInstanceManager(ReactView reactView, ReactConfig config) {
        ReactInstanceManagerBuilder builder = ReactInstanceManager.builder().setApplication(ReactManager.getInstance().getApplication());
        if (config == null)
            this.onRenderFail(config);

        // In debug mode the config source is replaced with the dev server host stored under the
        // default preferences key debug_http_host, or with an empty string when unset.
        if (config.isDebug)
            config.setSource(PreferenceManager.getDefaultSharedPreferences(ReactManager.getInstance().getApplication()).getString("debug_http_host", ""));

        if (!StringUtils.isEmpty(config.assetName))
            builder.setBundleAssetName(config.assetName);
        if (!StringUtils.isEmpty(config.fileName))
            builder.setJSBundleFile(config.fileName);

        // A view with an id gets the shared package; any other view gets a package scoped by its
        // hash code, which onReactRenderEvent also matches against.
        if (reactView.getViewId() != null)
            builder.addPackage(new SharedViewPackage());
        else
            builder.addPackage(new ViewScopedPackage(reactView.hashCode()));

        builder.addPackage(new CommonPackage())
                .addPackage(new ExtensionPackage())
                .addPackage(new com.quavolix.android.react.supportlibs.LinearGradient.LinearGradientPackage())
                .addPackage(new com.reactnativecommunity.webview.RNCWebViewPackage())
                .addPackage(new com.github.yamill.orientation.OrientationPackage())
                .addPackage(new com.airbnb.android.react.lottie.LottiePackage())
                .addPackage(new SvgPackage())
                .addPackage(new fr.greweb.reactnativeviewshot.RNViewShotPackage())
                .addPackage(new com.reactnativecommunity.asyncstorage.AsyncStoragePackage())
                .addPackage(new ReactNativeAudioPackage())
                .addPackage(new RNSoundPackage())
                .addPackage(new VoicePackage())
                .setJSMainModulePath(ReactManager.getInstance().getEntryFile())
                .setUseDeveloperSupport(config.isDebug)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        if (config.getPackages() != null)
            for (ReactPackage pack : config.getPackages())
                builder.addPackage(pack);

        return builder.build();
    }


    @Override
    public void onBackPressed() {
        // Both branches forward the press to the lifecycle delegate first; only when back handling
        // is enabled does the activity also perform its default back action.
        if (this.backHandlingEnabled) {
            this.reactLifecycle.onBackPressed();
            super.onBackPressed();
        } else {
            this.reactLifecycle.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.reactLifecycle.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void onDestroy() {

        // Cancel pending bundle downloads before teardown; null entries are skipped.
        for (Producer task : pendingTasks) {
            if (task != null)
                task.cancel();
        }

        pendingTasks.clear();
        pendingTasks = null;
        super.onDestroy();

        this.reactLifecycle.onDestroy();
        this.reactLifecycle = null;
        // The lists are dropped after the delegate's onDestroy; hasInstance and onLoginEvent check
        // for null, so they report nothing afterwards.
        this.reactInstanceManagers = null;
        this.reactViews = null;

    }

    //通知rn登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent type) {
        if (type == null)
            return;
        // Only login events are forwarded; events with isLogin false are ignored here.
        if (type.isLogin) {
            if (reactViews != null && !reactViews.isEmpty()) {

                for (ReactView reactView : reactViews) {
                    WritableNativeMap writableNativeMap = new WritableNativeMap();
                    // The isLogin value sent to JS is the real user id as a double, and a new map
                    // is built for each view.
                    writableNativeMap.putDouble("isLogin", UserManager.getInstance().getRealUserId());
                    reactView.sendEvent("loginEvent", writableNativeMap);
                }
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        this.reactLifecycle.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReactRenderEvent(ReactRenderEvent event) {
        // Only events of type 1 are handled: the view whose hashCode equals event.viewHash gets
        // notifyError with no exception.
        if (event.type == 1)
            for (ReactView reactView : reactViews) {

                if (event.viewHash == reactView.hashCode())
                    reactView.notifyError(null);
            }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        try {
            // The delegate sees the result before the base activity; any exception from either is
            // printed and swallowed.
            this.reactLifecycle.deferPermissionResult(requestCode, permissions, grantResults);
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.reactLifecycle.onResume();
    }

    @Override
    protected void onSkinUpdate() {
        super.onSkinUpdate();
        // A skin change re-renders through the delegate's onSkinChanged.
        requestRNView();
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        this.reactLifecycle.requestPermissions(permissions, requestCode, listener);
    }

    public void requestRNView() {

        this.reactLifecycle.onSkinChanged();
    }

    /**
     * Starts one view's React app. It returns early, after onRenderFail, on an x86 device in the
     * production environment, and it also returns early when the view or config is null. In
     * release mode with a remote source and no local file, the bundle is fetched first; otherwise
     * the app starts at once. Example: isDebug false, sourcePath set and fileName empty means
     * download, while fileName set means a direct start.
     */
    final void loadReactApplication(ReactView reactView, ReactConfig config) {
        try {
            LogUtils.i(LOG_TAG, "startReactApplication() start");
            ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
            if (DeviceUtils.isRealX86Arch() && environment == ConfigManager.Environment.PRODUCT) {
                this.onRenderFail(config);
                return;
            }
            try {

                if (reactView == null || config == null) {
                    LogUtils.i(LOG_TAG, "startReactApplication : reactView or reactAdapter must no be null.");
                    return;
                }

                // View state is recorded before any download, so the view carries its source,
                // local bundle and module name even if loading later fails.
                reactView.setStartReactApplicationImp(true);
                reactView.setSource(config.getSourcePath());
                reactView.setH5Source(config.tag);
                reactView.setLocalBundle(config.assetName);
                reactView.setModuleName(config.getModuleName());

                // A debug config, an empty source path or an already known file name each skip the
                // download.
                if (!config.isDebug && !StringUtils.isEmpty(config.getSourcePath())
                        && StringUtils.isEmpty(config.getFileName())) {
                    final String h5Url = config.tag;
                    final String rnUrl = config.getSourcePath();

                    // When the app config is in debug mode, a toast names the URL being loaded,
                    // preferring the H5 tag over the RN source.
                    if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug()) {
                        if (StringUtils.isNotEmpty(h5Url)) {
                            ToastUtil.show(
                                    AppContextHolder.getContext(),
                                    "加载RN:" + h5Url + " moduleName:" + config.moduleName
                            );
                        } else if (StringUtils.isNotEmpty(rnUrl)) {
                            ToastUtil.show(
                                    AppContextHolder.getContext(),
                                    "加载RN:" + rnUrl + " moduleName:" + config.moduleName
                            );
                        }
                    }

                    String appKey = null;
                    // The rnAppKey query parameter of config.source picks the loader: with a key
                    // the bundle comes from CodePushManager, without one from a DiskProducer on
                    // rnUrl.
                    Uri uri = Uri.parse(config.source);
                    appKey = uri.getQueryParameter("rnAppKey");
                    if (!TextUtils.isEmpty(appKey)) {
                        CodePushManager.Companion.getInstance().checkUpdateDefault(appKey, new CodePushListener() {
                            @Override
                            public void onFinish(String path) {
                                // The DiskProducer branch below repeats handleDownloadedBundle's
                                // steps inline.
                                handleDownloadedBundle(path, config, reactView);
                            }

                            @Override
                            public void onFail(String path) {
                                reportFailure(path, new Exception(path), config, h5Url, rnUrl);
                            }
                        });
                    } else {
                        Producer producer = new DiskProducer(
                                this, rnUrl,
                                new Producer.ProducerListener() {
                                    @Override
                                    public void onException(String path, Exception exception) {
                                        reportFailure(path, exception, config, h5Url, rnUrl);
                                    }

                                    @Override
                                    public void onFinish(String path) {
                                        try {
                                            if (config == null) {
                                                onRenderFail(config);
                                                return;
                                            }

                                            // Storing the downloaded path in fileName means a
                                            // later loadReactApplication call with this config
                                            // skips the download, since fileName is no longer
                                            // empty.
                                            config.fileName = path;
                                            File file = new File(config.fileName);
                                            // A missing file is only logged; startApp is called
                                            // either way.
                                            if (file.exists()) {
                                                LogUtils.i(
                                                        LOG_TAG, "startReactApplication disk cache onFinish()" +
                                                                " start:" + file.getAbsolutePath() +
                                                                " \nfile.length:" + file.length()
                                                );
                                            } else {
                                                LogUtils.warn(
                                                        LOG_TAG, "startReactApplication disk cache onFinish()" +
                                                                " no exist:" + file.getAbsolutePath()
                                                );
                                            }
                                            ReactManager.getInstance().startApp(
                                                    reactCallback, reactView, config
                                            );

                                            // The config's loader, if any, is told only after the
                                            // app has been handed to ReactManager.
                                            if (config.getLoader() != null)
                                                config.getLoader().onFinish(path);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        );

                        // Tracked so onDestroy can cancel it; produce starts the download with a
                        // null argument.
                        pendingTasks.add(producer);

                        producer.produce(null);
                    }

                } else {
                    this.startReactWithoutDownload(reactView, config);
                }
            } catch (Exception e) {
                // Exceptions raised while choosing or starting a load notify the view and the
                // render-fail hook; the outer catch only prints.
                e.printStackTrace();
                if (reactView != null)
                    reactView.notifyError(e);
                this.onRenderFail(config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared failure path for both downloaders. It deletes whatever is at path and tells the
     * config's loader. It then sends an rn_fails statistics event with the module name, both URLs
     * and, when present, the exception message.
     */
    private void reportFailure(String path, Exception exception, ReactConfig config, String h5Url, String rnUrl) {
        FileUtils.deleteFile(path);
        if (config != null && config.getLoader() != null)
            config.getLoader().onException(path, exception);
        // 统计上报失败的rn页面
        Map<String, String> maps = new HashMap<>();
        if (config != null) {
            maps.put("module_name", config.getModuleName());
            maps.put("h5_url", h5Url);
            maps.put("rn_url", rnUrl);
        }
        if (exception != null) {
            maps.put("message", exception.getMessage());
        }
        StatisticsManager.getInstance(getApplicationContext()).onEvent("rn_fails", maps);
    }

    /**
     * Starts a view straight from a local asset, a bundle file or, in debug, the dev server. The
     * instance-manager key is the source path in debug, else the file name when no asset name is
     * set, else the asset name. Example: not debug, assetName main.bundle and fileName /x.js give
     * the key main.bundle.
     */
    private void startReactWithoutDownload(ReactView reactView, ReactConfig config) {
        LogUtils.i(LOG_TAG, "startReactApplicationWithoutDownload() start");
        // The view is registered before the source check, so it is in reactViews even when
        // rendering fails.
        reactView.initReactView(this);
        if (!reactViews.contains(reactView))
            reactViews.add(reactView);

        // Outside debug mode, a config with neither an asset nor a file cannot render.
        if (StringUtils.isEmpty(config.assetName) && StringUtils.isEmpty(config.fileName) && !config.isDebug) {
            this.onRenderFail(config);

            return;
        }

        String key = null;
        if (config.isDebug)
            key = config.getSourcePath();
        else if (StringUtils.isEmpty(config.assetName))
            key = config.fileName;
        else
            key = config.assetName;

        reactView.setKey(key);

        ReactInstanceManager reactInstanceManager = null;
        // Views with an id first look among ReactManager's shared instances and are registered
        // there by id. Views without an id, and any miss, fall back to the instance cache. Only
        // after both lookups fail is a new manager built and stored under the key.
        if (reactView.getViewId() != null) {
            reactInstanceManager = ReactManager.getInstance().getInstanceManager(key);
            ReactManager.getInstance().putView(reactView.getViewId(), reactView);
        }
        if (reactInstanceManager == null)
            reactInstanceManager = ReactManager.getInstance().instanceCache.get(key);

        if (reactInstanceManager == null) {
            reactInstanceManager = this.createReactInstanceManager(reactView, config);

            ReactManager.getInstance().putInstanceManager(key, reactInstanceManager);
        }
        // incrementRef runs on each start, whether the manager is reused or new, even if the list
        // below already holds it.
        ReactManager.getInstance().incrementRef(reactInstanceManager);

        if (!reactInstanceManagers.contains(reactInstanceManager))
            reactInstanceManagers.add(reactInstanceManager);

        try {
            // clear download file
            if (config.isDebug && reactInstanceManager != null) {
                File file = new File(reactInstanceManager.getDevSupportManager().getDownloadedJSBundleFile());

                if (file.exists()) {
                    LogUtils.warn(LOG_TAG, "debug delete file : " + file.getAbsolutePath());
                    file.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bundle launchOptions = this.buildBundle(reactView, config);
        this.notifyRenderListener(reactView, config);
        LogUtils.i(LOG_TAG, "startReactApplicationWithoutDownload() \nmBundleFileName:" + config.fileName + "\nmH5Source:" + config.tag);

        // Props are built and the render listener notified before the app starts; then the host is
        // resumed and the view is told it is active.
        reactView.startReactApplication(reactInstanceManager, config.moduleName, launchOptions);
        reactView.setStartReactApplicationWithoutDownload(true);
        reactInstanceManager.onHostResume(this, this);
        this.reactLifecycle.emitLifecycleEvent(reactView, "rnViewActive");
    }

    /**
     * Tells the view's render listener, if set, that rendering is about to start.
     */
    private void notifyRenderListener(ReactView reactView, ReactConfig config) {
        if (reactView != null && reactView.getAppRenderListener() != null)
            reactView.getAppRenderListener().onStartRender(reactView, config);
    }

    /**
     * Success path of the CodePushManager download. It stores the path as the file name, logs
     * whether the file exists, and hands the app to ReactManager.startApp before notifying the
     * config's loader.
     */
    private void handleDownloadedBundle(String path, ReactConfig config, ReactView reactView) {
        try {
            if (config == null) {
                onRenderFail(config);
                return;
            }
            config.fileName = path;
            File file = new File(config.fileName);

            if (file.exists()) {
                LogUtils.i(
                        LOG_TAG, "startReactApplication disk cache onFinish() start:" + file.getAbsolutePath() + " \nfile.length:" + file.length()
                );
            } else {
                LogUtils.warn(LOG_TAG, "startReactApplication disk cache onFinish() no exist:" + file.getAbsolutePath());
            }
            ReactManager.getInstance().startApp(reactCallback, reactView, config);

            if (config.getLoader() != null)
                config.getLoader().onFinish(path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    @Override
    public void startReactApplication(ReactView reactView, ReactConfig config) {
        // If a listener reports native libraries not yet loaded, loading is requested with the top
        // activity and a MainThreadResultCallback that continues on the main thread. Otherwise the
        // view is initialised and loaded right away.
        try {
            boolean needCheckSoLoad = ReactManager.getInstance().getListener() != null &&
                    !ReactManager.getInstance().getListener().isSoLoaded();
            if (needCheckSoLoad) { // 需要校验so库是否加载成功
                Activity activity = ActivityStackManager.getInstance().getActivityStack().getTop();
                ReactOptions options = new ReactOptions();
                options.enabled = devSupportEnabled;
                ReactManager.getInstance().getListener().loadSo(
                        activity, options,
                        new MainThreadResultCallback(this, reactView, config)
                );
            } else {
                this.handleInitView();
                this.loadReactApplication(reactView, config);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called just before loadReactApplication on the success path; empty here for subclasses to
     * fill.
     */
    protected void handleInitView() {
    }

    /**
     * Called by SoLoadRunnable when native libraries failed to load; empty by default.
     */
    protected void onResourceLoadFailed() {
    }

    public String getSource() {
        return null;
    }

    public String getModule() {
        return null;
    }

    public String getLocalAssets() {
        return null;
    }

    public boolean isCool() {
        return false;
    }

    public void onRenderStart(ReactView reactView) {
    }

    public void onRenderFinish(ReactView reactView) {
    }

    /**
     * Called on render failures such as an x86 production device, a missing bundle source or an
     * exception during start; config may be null here.
     */
    public void onRenderFail(ReactConfig config) {
    }

    public String getH5Source() {
        return null;
    }

    public String getUITitle() {
        return null;
    }

    public void setTitleBarTitle(String title) {

    }

    public void setRightBtnImageUrl(String imageUrl) {

    }

    public void setRightBtnText(String text) {

    }

    public void setRightBtnTextEnable(boolean enable) {

    }

    public void setRightBtnTextColor(int color) {

    }

    public void setRightBtnOnClickListener(String callback) {

    }

    @Deprecated
    public void setRightBtn(String title, String color, String callback) {

    }

    public void onEnterWebView() {

    }

    /**
     * Builds launch options with two nested bundles. nativeProps holds environment, device, user,
     * version and source fields. nativeParams is the config's extra props JSON merged with its
     * props map. Each props entry is also put as a top-level string. Example: extraProps {"a":1}
     * and props {b=2} give nativeParams a=1 and b=2, plus a top-level b=2.
     */
    private Bundle buildBundle(ReactView reactView, ReactConfig config) {
        String extraProps = config.getExtraProps();
        Map<String, String> params = config.getProps();

        Bundle nativeProp = new Bundle();
        JSONObject nativePropsJO = new JSONObject();
        ConfigManager.Environment environment = ConfigManager.getInstance(context).getEnvironment();
        // Any environment other than pre-production or test, including an unset one, reports 2.
        if (environment == ConfigManager.Environment.PRE_PRODUCT) {
            // env = 1 -> test
            //     = 2 -> online
            //     = 3 -> pre-production
            nativePropsJO.put("env", 3);

        } else if (environment == ConfigManager.Environment.TEST) {
            nativePropsJO.put("env", 1);
        } else {
            nativePropsJO.put("env", 2);
        }
        nativePropsJO.put("platform", "android");
        nativePropsJO.put("debug", isDebugMode());
        nativePropsJO.put("auth", UserManager.getInstance().getAuth());
        nativePropsJO.put("deviceid", DeviceUtils2.getDeviceId(AppContextHolder.getContext()));
        nativePropsJO.put("channelID", ChannelUtil.getChannelId(AppContextHolder.getContext()));
        nativePropsJO.put("myclient", ChannelUtil.getClient(AppContextHolder.getContext()));
        if (!StringUtils.isEmpty(VersionUtil.getAppInfo()))
            nativePropsJO.put("myappinfo", "" + VersionUtil.getAppInfo());

        nativePropsJO.put("mode", UserManager.getInstance().getMode());
        nativePropsJO.put("startTime", System.currentTimeMillis());
        nativePropsJO.put("nativePageName", this.getClass().getName());
        nativePropsJO.put("moduleName", config.getModuleName());
        String version = AppInfoUtil.getVersionName(AppContextHolder.getContext());
        // Long version names send their short form as v and the full name as v1; other names send
        // only v.
        if (VersionUtil.isLongVersion(version)) {
            nativePropsJO.put("v", "" + VersionUtil.getShortVersion(version));
            nativePropsJO.put("v1", "" + version);
        } else {
            nativePropsJO.put("v", version);
        }
        nativePropsJO.put("themeid", UserManager.getInstance().getThemeId());
        nativePropsJO.put("userid", UserManager.getInstance().getUserId());
        // hasLogin is true only for a positive real user id.
        nativePropsJO.put("hasLogin", UserManager.getInstance().getRealUserId() > 0);
        nativePropsJO.put("viewId", reactView.getViewId());
        nativePropsJO.put("RNSource", config.getSourcePath());
        nativePropsJO.put("RNLocalBundle", config.getAssetName());
        nativeProp.putBundle("nativeProps", JsonBundleUtils.toBundle(nativePropsJO));
        // Empty extra props and a null props map fall back to empty values, so parsing and the
        // loop below still run.
        if (StringUtils.isEmpty(extraProps)) extraProps = "{}";
        if (params == null) params = new HashMap<>();

        JSONObject nativeProps = JSON.parseObject(extraProps);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            nativeProp.putString(entry.getKey(), entry.getValue());
            // Props map entries override same-named keys from extraProps.
            nativeProps.put(entry.getKey(), entry.getValue());
        }

        nativeProp.putBundle("nativeParams", JsonBundleUtils.toBundle(nativeProps));
        // the auth token is kept out of the log
        JSONObject loggedProps = nativePropsJO.clone();
        loggedProps.remove("auth");
        LogUtils.i(LOG_TAG, "RN初始化-nativeParams:" + nativeProps.toJSONString() + ",nativeProps:" + JSON.toJSONString(loggedProps));
        return nativeProp;
    }
}
