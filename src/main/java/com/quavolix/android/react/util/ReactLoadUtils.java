/*
 * Prepares React Native screens. Prefetch resolves or downloads a JS bundle, builds a
 * ReactInstanceManager for it and stores that manager in ReactManager's instanceCache. buildBundle
 * assembles the launch properties a view receives. prefetchWithCallback chooses a code-push check,
 * a disk download or no download, and each path ends in handlePrefetchFinish or notifyException,
 * which report to the optional listener and release the key. buildRequestParams turns a
 * ReactLinkItem into the ReactConfig used on the prefetch path and by createReactInstanceManager.
 */
package com.quavolix.android.react.util;

import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.airbnb.android.react.lottie.LottiePackage;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactInstanceManagerBuilder;
import com.facebook.react.ReactPackage;
import com.facebook.react.common.LifecycleState;
import com.github.yamill.orientation.OrientationPackage;
import com.horcrux.svg.SvgPackage;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.packages.CommonReactPackage;
import com.quavolix.android.react.packages.CoreReactPackage;
import com.quavolix.android.react.packages.ExtraReactPackage;
import com.quavolix.android.react.supportlibs.LinearGradient.LinearGradientPackage;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.codepush.CodePushListener;
import com.oblatia.framework.ui.codepush.CodePushManager;
import com.oblatia.framework.ui.producer.DiskProducer;
import com.oblatia.framework.ui.producer.Producer.ProducerListener;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.VersionUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.reactnativecommunity.asyncstorage.AsyncStoragePackage;
import com.reactnativecommunity.webview.RNCWebViewPackage;
import com.rnim.rn.audio.ReactNativeAudioPackage;
import com.wenkesj.voice.VoicePackage;
import com.zmxv.RNSound.RNSoundPackage;

import fr.greweb.reactnativeviewshot.RNViewShotPackage;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Description：ReactNative加载工具类
 * <p>
 * 1.预加载RN
 * <p>
 * 2.创建RN实现实例
 * <p>
 * 3.创建RN启动参数
 */
public class ReactLoadUtils {

    private final static String TAG = "ReactLoadUtils";

    /**
     * Keys of prefetches in progress, used to block a second prefetch of the same key. A key is
     * added before work starts and removed on success or failure, so a key whose callback never
     * fires stays blocked.
     */
    public CopyOnWriteArrayList<String> loadingKeys = new CopyOnWriteArrayList<>();
    private String loadFailedMessage = "加载失败，请检查网络后重试";

    public static ReactLoadUtils getInstance() {
        return ReactLoadUtilsHolder.INSTANCE;
    }

    public static class ReactLoadUtilsHolder {
        public final static ReactLoadUtils INSTANCE = new ReactLoadUtils();
    }

    /**
     * 通知预加载异常和视图创建失败异常
     */
    private void notifyException(String errorKey, String key, Exception exception, ProducerListener producerListener) {
        if (producerListener != null) {
            producerListener.onException(errorKey, exception);
        }
        // Released after notifying, whatever the listener does, so a later prefetch for the same
        // key can retry.
        loadingKeys.remove(key);
    }

    /**
     * 处理预加载完毕的操作
     */
    private void handlePrefetchFinish(ReactLinkItem linkItem, String resultPath, String key, ProducerListener producerListener) {
        LogUtils.i(TAG, "prefetch startReactApplication disk cache onFinish() start");
        try {
            ReactConfig config = buildRequestParams(linkItem);
            config.fileName = resultPath;
            // The cache key is the source path in debug. Otherwise it is the asset name if set, or
            // else the downloaded file path. For example, an empty assetName and a resultPath of
            // /data/x/index.bundle make that path the key.
            String cacheKey = config.isDebug ? config.getSourcePath() : (StringUtils.isEmpty(config.assetName) ? config.fileName : config.assetName);
            // A manager already cached under the key is reused, so repeated prefetches of one
            // bundle start only one React context. The listener still receives onFinish with the
            // key.
            if (ReactManager.getInstance().instanceCache.get(cacheKey) == null) {
                ReactInstanceManager manager = createReactInstanceManager(config);
                // Guards against starting context creation twice. The context is built in the
                // background, so prefetch does not wait for it.
                if (!manager.hasStartedCreatingInitialContext()) {
                    manager.createReactContextInBackground();
                }
                ReactManager.getInstance().instanceCache.put(cacheKey, manager);
            }
            if (producerListener != null) {
                producerListener.onFinish(cacheKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (producerListener != null) {
                // Failures here report an empty error key, unlike notifyException, which passes
                // the producer's error text.
                producerListener.onException("", e);
            }
        }
        // Runs after both success and failure, because the catch does not rethrow.
        loadingKeys.remove(key);
    }

    public String getLoadFailedMessage() {
        // The concatenation means a null message set through setLoadFailedMessage comes back as
        // the text "null".
        return "" + loadFailedMessage;
    }

    /**
     * 创建RN实现实例
     */
    protected ReactInstanceManager createReactInstanceManager(ReactConfig config) {
        ReactInstanceManagerBuilder managerBuilder = ReactInstanceManager.builder()
                .setApplication(ReactManager.getInstance().getApplication());

        // In debug the source is replaced by the debug_http_host value from the default shared
        // preferences, or an empty string when it is unset. This overrides whatever source the
        // config already had.
        if (config.isDebug) {
            //动态获取配置的调试地址
            config.setSource(
                    PreferenceManager.getDefaultSharedPreferences(ReactManager.getInstance().getApplication())
                            .getString("debug_http_host", ""));
        }
        // The asset name and the file path are applied independently, so when both are set the
        // builder receives both.
        if (!StringUtils.isEmpty(config.assetName)) {
            managerBuilder.setBundleAssetName(config.assetName);
        }

        if (!StringUtils.isEmpty(config.fileName)) {
            managerBuilder.setJSBundleFile(config.fileName);
        }
        managerBuilder
                .addPackage(new CoreReactPackage())
                .addPackage(new CommonReactPackage())
                .addPackage(new ExtraReactPackage())
                .addPackage(new LinearGradientPackage())//RN渐变组件
                .addPackage(new RNCWebViewPackage())
                .addPackage(new OrientationPackage())// 为RN添加屏幕旋转
                .addPackage(new LottiePackage())// 为RN添加Lottie
                .addPackage(new AsyncStoragePackage())// 为RN添加android本地缓存
                .addPackage(new SvgPackage())// 为RN添加SvgPackage
                .addPackage(new RNViewShotPackage())
                .addPackage(new ReactNativeAudioPackage())
                .addPackage(new RNSoundPackage())
                .addPackage(new VoicePackage())
                .setJSMainModulePath(ReactManager.getInstance().getEntryFile())
                .setUseDeveloperSupport(config.isDebug)
                .setInitialLifecycleState(LifecycleState.BEFORE_CREATE);

        // Config packages are added after the fixed list, so they extend it and remove nothing.
        if (config.getPackages() != null) {
            for (ReactPackage reactPackage : config.getPackages()) {
                managerBuilder.addPackage(reactPackage);
            }
        }
        return managerBuilder.build();
    }

    /**
     * 创建RN启动参数
     */
    public final Bundle createLaunchBundle(ReactView container, ReactConfig config) {
        // Uses the container's view id as viewId in nativeProps, and otherwise behaves exactly
        // like buildBundle.
        String viewID = container.getViewId();
        return buildBundle(viewID, config);
    }

    public final Bundle buildBundle(String viewId, ReactConfig config) {
        String extraProps = config.getExtraProps();
        Map<String, String> props = config.getProps();
        Bundle bundle = new Bundle();
        JSONObject nativeProps = new JSONObject();
        // The env code sent to JS is 3 for pre-production, 1 for test and 2 for any other
        // environment.
        if (ConfigManager.getInstance(AppContextHolder.getContext()).getEnvironment() == ConfigManager.Environment.PRE_PRODUCT) {
            nativeProps.put("env", 3);
        } else if (ConfigManager.getInstance(AppContextHolder.getContext()).getEnvironment() == ConfigManager.Environment.TEST) {
            nativeProps.put("env", 1);
        } else {
            nativeProps.put("env", 2);
        }
        nativeProps.put("platform", "android");
        nativeProps.put("debug", ReactManager.getInstance().isDebugEnabled());
        nativeProps.put("startTime", System.currentTimeMillis());
        // This is the runtime class of the instance, so a subclass reports its own name.
        nativeProps.put("nativePageName", ReactLoadUtils.this.getClass().getName());
        nativeProps.put("moduleName", config.getModuleName());
        nativeProps.put("auth", UserManager.getInstance().getAuth());
        nativeProps.put("deviceid", DeviceUtils2.getEmptyValueForContext(AppContextHolder.getContext()));
        nativeProps.put("channelID", ChannelUtil.getChannelId(AppContextHolder.getContext()));
        nativeProps.put("myclient", ChannelUtil.getChannel(AppContextHolder.getContext()));
        if (!StringUtils.isEmpty(VersionUtil.getAppInfo())) {
            nativeProps.put("myappinfo", VersionUtil.getAppInfo() + "");
        }
        nativeProps.put("mode", UserManager.getInstance().getMode());
        String version = AppInfoUtil.getVersionName(AppContextHolder.getContext());
        // A long version string sends its short form in v and the full string in v1. Otherwise v
        // holds the version as is and v1 is not set.
        if (VersionUtil.isLongVersion(version)) {
            nativeProps.put("v", VersionUtil.toShortVersion(version) + "");
            nativeProps.put("v1", version + "");
        } else {
            nativeProps.put("v", version);
        }
        nativeProps.put("themeid", UserManager.getInstance().getThemeId());
        nativeProps.put("userid", UserManager.getInstance().getUserId());
        // hasLogin is true only when the real user id is above 0.
        nativeProps.put("hasLogin", UserManager.getInstance().getRealUserId() > 0);
        nativeProps.put("viewId", viewId);
        nativeProps.put("RNSource", config.getSourcePath());
        nativeProps.put("RNLocalBundle", config.getAssetName());
        bundle.putBundle("nativeProps", JsonBundleUtils.toBundle(nativeProps));
        // Missing extra props become an empty JSON object so parsing succeeds. A null props map
        // becomes empty, so the loop below runs zero times.
        if (StringUtils.isEmpty(extraProps)) {
            extraProps = "{}";
        }
        if (props == null) {
            props = new HashMap<>();
        }
        JSONObject nativeParams = JSON.parseObject(extraProps);
        // Each prop is stored both as a top-level String in the Bundle and in nativeParams, where
        // it overrides a same-named key from extraProps. For example, extraProps {"a":"x"} with
        // prop a=y yields nativeParams a=y.
        for (Map.Entry<String, String> entry : props.entrySet()) {
            bundle.putString(entry.getKey(), entry.getValue());
            nativeParams.put(entry.getKey(), entry.getValue());
        }
        bundle.putBundle("nativeParams", JsonBundleUtils.toBundle(nativeParams));
        // the auth token is left out of the log
        JSONObject loggedProps = new JSONObject(new HashMap<String, Object>(nativeProps));
        loggedProps.remove("auth");
        LogUtils.i(TAG, "RN初始化-nativeParams:" + nativeParams.toJSONString() + ",nativeProps:" + JSON.toJSONString(loggedProps));
        return bundle;
    }

    /**
     * 预加载
     */
    public void prefetch(String key, ReactLinkItem linkItem) {
        prefetchWithCallback(key, linkItem, null);
    }

    /**
     * 预加载回调
     */
    public void prefetchWithCallback(String key, ReactLinkItem linkItem, ProducerListener producerListener) {
        // Prefetch is refused while a registered ReactManager listener reports that resources are
        // not loaded. With no listener registered it proceeds. The key is not recorded when the
        // request is refused.
        if (ReactManager.getInstance().getListener() != null && !ReactManager.getInstance().getListener().isResourceLoaded()) {
            LogUtils.warning(TAG, "资源尚未加载，禁止预加载RN");
            return;
        }
        // A key already in flight returns at once, without notifying the listener.
        if (loadingKeys.contains(key)) {
            return;
        }
        final String url = linkItem.getH5Url();
        loadingKeys.add(key);
        // An rnAppKey query parameter selects the code-push check. Without it, an empty URL skips
        // the download and finishes with a null path, and any other URL is downloaded by
        // DiskProducer.
        String rnAppKey = TextUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("rnAppKey");
        if (!TextUtils.isEmpty(rnAppKey)) {
            CodePushManager.Companion.getInstance().checkUpdateDefault(rnAppKey, new CodePushListener() {
                @Override
                public void onFail(String error) {
                    notifyException(error, key, new Exception(error), producerListener);
                }

                @Override
                public void onFinish(String codePushPath) {
                    handlePrefetchFinish(linkItem, codePushPath, key, producerListener);
                }
            });
        } else if (TextUtils.isEmpty(url)) {
            handlePrefetchFinish(linkItem, null, key, producerListener);
        } else {
            DiskProducer diskProducer = new DiskProducer(
                    ReactManager.getInstance().getApplication(),
                    url,
                    new ProducerListener() {
                        @Override
                        public void onException(String error, Exception e) {
                            notifyException(error, key, e, producerListener);
                        }

                        @Override
                        public void onFinish(String resultPath) {
                            handlePrefetchFinish(linkItem, resultPath, key, producerListener);
                        }
                    });
            diskProducer.produce(null);
        }
    }

    public void setLoadFailedMessage(String loadFailedMessage) {
        this.loadFailedMessage = loadFailedMessage;
    }

    /**
     * 根据链接数据创建RN配置
     */
    protected ReactConfig buildRequestParams(ReactLinkItem bundle) throws Exception {
        String url = bundle.getH5Url();
        ReactConfig config = new ReactConfig();
        config.setModuleName(bundle.getParams());
        config.setExtraProps(bundle.getNavBarStyle());
        config.tag = bundle.getRnUrl();
        config.isDebug = ReactManager.getInstance().isDebugEnabled();
        // A non-empty H5 URL sets the source. Only when that URL is empty is the asset name taken
        // from getBgColor.
        if (!StringUtils.isEmpty(url)) {
            config.setSourceAndLoader(url, null);
        } else if (!StringUtils.isEmpty(bundle.getBgColor())) {
            config.setAssetName(bundle.getBgColor());
        }

        {
            // 解析链接中一些配置开关或者参数
            if (!StringUtils.isEmpty(bundle.getRnUrl())) {
                // Every query parameter of the RN URL becomes a prop, which buildBundle later
                // sends as a top-level string and in nativeParams. For example, ?title=Home&id=7
                // adds title=Home and id=7.
                Uri uri = Uri.parse(bundle.getRnUrl());
                Set<String> params = uri.getQueryParameterNames();
                if (params != null) {
                    for (String param : params) {
                        config.putProp(param, uri.getQueryParameter(param));
                    }
                }
            }
        }
        return config;
    }
}
