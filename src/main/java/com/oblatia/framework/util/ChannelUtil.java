/*
 * Assembles the Base64 "statistic-info" JSON describing the device, app version, user, current
 * page route and install channel, and resolves that channel from memory, preferences, an APK entry
 * or a default. Device fields are gathered once into a shared static map and reused on later
 * calls, while user, network, page and channel fields are read fresh on each build. The public
 * statistic-info getters pack their arguments with a prebuilt join point and hand a closure to
 * AspectjUtil, so the static join point parts must be built by the static initializer first. After
 * building, the JSON passes through the legacy filter, the registered filters and an optional
 * ExtraInfoHandler, which can attach fields or replace the Base64 output with its own encoding.
 */
package com.oblatia.framework.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.base.FrameworkFragment;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.devicedns.DeviceDnsManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.app.UserManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UniqueIdUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtil {

    private static final String TAG = "ChannelUtil";
    /**
     * In-memory channel for this process; null until setChannel or getChannel assigns it, and
     * getChannel writes the result of each lookup step after the first back into it.
     */
    private static String channel = null;
    /**
     * Fallback used by getChannel when no stored or packaged channel is found, and returned
     * directly when the config enables the default channel.
     */
    private static String defaultChannel;
    /**
     * Preference key for the versionCode the saved channel was written under, so a saved channel
     * is dropped after an app update.
     */
    private static final String KEY_CHANNEL_VERSION = "cztchannel_version";
    private static final String KEY_CHANNEL = "cztchannel";
    /**
     * Optional hook read by buildStatisticInfo and stripChannelFields; null means plain Base64
     * output and no encryption check.
     */
    private static ChannelUtil.ExtraInfoHandler extraInfoHandler;
    private static final String HARMONY_OS_BRAND = "harmony";
    /**
     * Empty by default, in which case the apkbits field is left out of the statistic-info JSON.
     */
    private static String apkBits = "";

    /**
     * 获取apk是32位还是64位打包
     */
    public static String getApkBits() {
        return apkBits;
    }

    /**
     * 设置apk是32位还是64位打包
     */
    public static void setApkBits(String apkBits) {
        ChannelUtil.apkBits = apkBits;
    }

    @Deprecated
    public static String getStatisticInfo(Context context) {
        // The join point carries the context and a false isV2 flag; the args array repeats them
        // with the join point appended last, the layout passed to the closure.
        JoinPoint point = Factory.makeJP(pointStatisticInfo, null, null, context, Conversions.booleanObject(false));
        AspectjUtil mAspectjUtil = AspectjUtil.aspectOf();
        Object[] args = {context, Conversions.booleanObject(false), point};
        return (String) mAspectjUtil.handleGlobalGetDeviceInfo(new StatisticInfoDefaultClosure(args).linkClosureAndJoinPoint(0));
    }

    /**
     * 构建Base64编码的statistic-info；设备信息缓存为空或上次构建失败时重新采集
     */
    private static String buildStatisticInfo(Context context, boolean isV2, String url, boolean forceUnEncode) {

        // Builds the JSON in a fixed order: cached device fields, then per-call user, network and
        // page fields, then channel fields, then filters, then the ExtraInfoHandler; any exception
        // escaping these steps makes the method return the exception message instead of encoded
        // data.
        try {
            JSONObject object = new JSONObject();
            // The cache is filled on the first call and again after a failed fill; entries from a
            // partial fill stay and are overwritten by the retry.
            if (statInfoCache.size() == 0 || statInfoFailed) {
                try {
                    String netType = String.valueOf(NetworkUtil.getNetworkType(context));
                    String devicesModel = DeviceUtils2.getCachedDeviceModel();
                    String mosVersion = DeviceUtils2.getOsVersion();
                    // The null guards matter because ConcurrentHashMap rejects null values: a null
                    // put throws into the catch below and marks the fill as failed.
                    statInfoCache.put("osversion", mosVersion == null ? "" : mosVersion);
                    String mAppVersion = AppInfoUtil.getVersionName(context);
                    String formatVersion = VersionUtil.formatVersion(mAppVersion);
                    statInfoCache.put("ot", netType == null ? "" : netType);
                    statInfoCache.put("ua", devicesModel == null ? "" : devicesModel);
                    statInfoCache.put("os", 2);
                    statInfoCache.put("manufacturer", Build.MANUFACTURER);
                    statInfoCache.put("osmodel", Build.MODEL);
                    statInfoCache.put("osname", Build.PRODUCT);
                    statInfoCache.put("osbrand", Build.BRAND);
                    statInfoCache.put("osdevice", Build.DEVICE);
                    statInfoCache.put("serial", Build.SERIAL);
                    statInfoCache.put("sdkversion", Build.VERSION.SDK_INT);
                    statInfoCache.put("openudid", DeviceUtils2.getIdentity(context));
                    statInfoCache.put("buildv", formatVersion == null ? "" : formatVersion);
                    //针对v1, 仅做合法版本号处理，不针对格式化版本号进行合法性校验
                    if (VersionUtil.isValidVersion(mAppVersion)) {
                        statInfoCache.put("v1", mAppVersion == null ? "" : mAppVersion);
                    }
                    // The same value is stored as androidid and umengid; an empty value is only
                    // logged, not rejected.
                    String meiyouid_guid = getAndroidId(context);
                    if (StringUtils.isEmpty(meiyouid_guid)) {
                        LogUtils.warn(TAG, "statinfo 获取androidid为空");
                    }
                    statInfoCache.put("androidid", meiyouid_guid);
                    // onlykey comes from getDeviceImei, which falls back through MAC, Android ID
                    // and identity when IMEI is empty.
                    String imei = getDeviceImei(context);
                    statInfoCache.put("onlykey", imei);
                    statInfoCache.put("umengid", meiyouid_guid);
                    // The ROM property is read only off the main thread because getSystemProperty
                    // starts a getprop process and blocks on its output; a fill done on the main
                    // thread leaves romversion out of the cached set.
                    if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
                        String sb = getSystemProperty("ro.build.version.opporom");
                        statInfoCache.put("romversion", sb == null ? "" : sb);
                    }
                    // Any exception thrown in this block, before or after this line, ends in the
                    // catch with the flag set to true, so the next call refills the cache.
                    statInfoFailed = false;
                    // cpuabi records only one of these two values, picked by
                    // DeviceCpuUtil.is64Bit, not the device's full ABI list.
                    boolean is64Bit = DeviceCpuUtil.is64Bit();
                    if (is64Bit) {
                        statInfoCache.put("cpuabi", "arm64-v8a");
                    } else {
                        statInfoCache.put("cpuabi", "armeabi-v7a");
                    }
                    statInfoCache.put("cpuabi2", Build.CPU_ABI2);
                    statInfoCache.put("swidth", DeviceUtils2.getDisplayWidth(context));
                    statInfoCache.put("sheight", DeviceUtils2.getDisplayHeight(context));
                    statInfoCache.put("density", DeviceUtils2.getDensity(context));
                    // harmonyosversion is stored only when isHarmonyOs returns true; otherwise
                    // just the 0 flag is kept.
                    boolean isHarmonyOs = isHarmonyOs();
                    statInfoCache.put("harmonyos", (isHarmonyOs ? 1 : 0));
                    if (isHarmonyOs) {
                        String harmonyOsVersion = getHarmonyOsVersion();
                        statInfoCache.put("harmonyosversion", harmonyOsVersion);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    statInfoFailed = true;
                }
            }
            // Copies each cached entry into this call's JSON; a JSONException on one entry skips
            // only that entry.
            if (statInfoCache != null && statInfoCache.size() > 0) {
                for (Map.Entry<String, Object> entry : statInfoCache.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();
                    try {
                        object.put(key, value);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // webua is included only when a user agent has been cached.
            if (!StringUtils.isEmpty(DeviceUtils2.getCachedUserAgent())) {
                object.put("webua", DeviceUtils2.getCachedUserAgent());
            }
            // Page route of the form "previous->current", e.g. "->MainActivity" when there is no
            // previous activity.
            String source = getPageRoute();


            // Concatenating with "" turns a null APN into the text "null", so apn is always
            // present in the JSON.
            String apn = "" + NetworkUtil.getApn(context);
            object.put("apn", apn);
            object.put("uid", UserManager.getInstance().getUid());
            if (!StringUtils.isEmpty(apkBits)) {
                object.put("apkbits", apkBits);
            }
            String oaid = UserManager.getInstance().getOaid();
            if (!StringUtils.isEmpty(oaid)) {
                object.put("oaid", oaid);
            }
            if (!StringUtils.isBlank(DeviceDnsManager.getInstance().getDns())) {
                object.put("dna", DeviceDnsManager.getInstance().getDns());
            }
            // Channel fields are added on every non-V2 build; V2 builds add them only when
            // UrlFilterUtil does not list the url. Example: isV2 true with a filtered url yields
            // JSON without source, channelid or v.
            if (!isV2 || !UrlFilterUtil.isFilteredUrl(url)) {
                String channel = getChannelId(context);
                object.put("source", source);
                object.put("channelid", channel);
                object.put("v", VersionUtil.formatVersion(AppInfoUtil.getVersionName(context)));
            }

            // The legacy filter runs first, then each registered filter in insertion order, each
            // receiving the previous result.
            if (getLegacyFilter() != null) {
                object = getLegacyFilter().apply(object);
            }

            try {
                if (jsonFilters != null && jsonFilters.size() > 0) {
                    // Because this try wraps the whole loop, an exception in one filter skips
                    // every filter after it, keeping the object returned by the last successful
                    // one.
                    try {
                        for (JsonFilter filter : jsonFilters) {
                            object = filter.apply(object);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (extraInfoHandler != null) {
                try {
                    // If attachInfo throws, the object from the filters is kept and encryption is
                    // still attempted.
                    object = extraInfoHandler.attachInfo(url, object);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The forceUnEncode marker is written into the JSON itself so the handler's
                    // encryptInfo can see it.
                    if (forceUnEncode) {
                        object.put("forceUnEncode", true);
                    }
                    String encrypted = extraInfoHandler.encryptInfo(url, object);
                    // A null or empty result, which the base ExtraInfoHandler returns, falls
                    // through to plain Base64 of the JSON.
                    if (!StringUtils.isEmpty(encrypted)) {
                        return encrypted;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Uses the platform default charset both for the JSON bytes and for the returned
            // string.
            byte[] encodeArray = Base64Util.encode(object.toString().getBytes());
            String result = new String(encodeArray);
            return result;

        } catch (Exception e) {
            // The caller receives the exception message, possibly null, in place of statistic
            // info.
            LogUtils.error(e.getLocalizedMessage());
            return e.getMessage();
        }
    }

    @Deprecated
    public static String getStatisticInfo(Context context, boolean isV2) {
        // Packs context, isV2, a null url and forceUnEncode false into the join point, then the
        // same values plus the join point into the closure's argument array.
        JoinPoint point = Factory.makeJP(pointStatisticInfoUrl, null, null,
                new Object[]{context, Conversions.booleanObject(isV2), null, Conversions.booleanObject(false)});
        AspectjUtil mAspectjUtil = AspectjUtil.aspectOf();
        Object[] args = {context, Conversions.booleanObject(isV2), null, Conversions.booleanObject(false), point};
        return (String) mAspectjUtil.handleGlobalGetDeviceInfo(new StatisticInfoClosure(args).linkClosureAndJoinPoint(0));
    }

    /**
     * 根据url获取statistic-info
     */
    public static String getStatisticInfoForUrl(Context context, String mUrl) {
        // Fixes isV2 to true and forceUnEncode to false in the packed arguments, with the caller's
        // url between them.
        JoinPoint point = Factory.makeJP(pointStatisticInfoUrlNoEncode, null, null,
                new Object[]{context, Conversions.booleanObject(true), mUrl, Conversions.booleanObject(false)});
        AspectjUtil mAspectjUtil = AspectjUtil.aspectOf();
        Object[] args = {context, Conversions.booleanObject(true), mUrl, Conversions.booleanObject(false), point};
        return (String) mAspectjUtil.handleGlobalGetDeviceInfo(new StatisticInfoForUrlClosure(args).linkClosureAndJoinPoint(0));
    }

    public static String getStatisticInfoForUrlOption(Context context, String mUrl, boolean forceUnEncode) {
        // Like getStatisticInfoForUrl but carries the caller's forceUnEncode in both the join
        // point and the argument array.
        JoinPoint point = Factory.makeJP(pointStatisticInfoUrlForce, null, null,
                new Object[]{context, Conversions.booleanObject(true), mUrl, Conversions.booleanObject(forceUnEncode)});
        AspectjUtil mAspectjUtil = AspectjUtil.aspectOf();
        Object[] args = {context, Conversions.booleanObject(true), mUrl, Conversions.booleanObject(forceUnEncode), point};
        return (String) mAspectjUtil.handleGlobalGetDeviceInfo(new StatisticInfoForUrlOptionClosure(args).linkClosureAndJoinPoint(0));
    }

    /**
     * Runs the getprop shell command and returns its first output line; gives "" if starting or
     * reading fails, and null if the command prints nothing, since readLine returns null at end of
     * stream.
     */
    public static String getSystemProperty(String propName) {
        String line = "";
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception ex) {
        } finally {
            // Closing in finally covers the path where readLine throws before the close above.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {

                }
            }
        }
        return line;
    }

    /**
     * Returns -1 when the package manager cannot find this package, which loadSavedChannel treats
     * as no usable saved channel.
     */
    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static boolean isHarmonyOs() {
        // Returns true only when the BuildEx class loads, its class loader is non-null with no
        // parent, and its static getOsBrand() returns the HARMONY_OS_BRAND text; a missing class
        // or method, or any reflection failure, gives false.
        try {
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Method getOsBrand = buildExClass.getMethod("getOsBrand");


            ClassLoader classLoader = buildExClass.getClassLoader();
            // Prints to standard output, not through LogUtils.
            System.out.println("classLoader: " + classLoader);

            if (classLoader != null && classLoader.getParent() == null) {
                // getOsBrand is called as a static method, and reflection ignores the receiver
                // argument for static methods.
                return HARMONY_OS_BRAND.equals(getOsBrand.invoke(buildExClass));
            }

            return false;
        } catch (Exception e) {
        }

        return false;
    }

    /**
     * http请求中的statistic-info参数的字段中，移除渠道id相关的字段。
     */
    public static String stripChannelFields(String statisticInfo) {
        String encodeStatisticInfo = statisticInfo;
        try {
            // With a handler whose encryption is disabled the input is returned untouched; with no
            // handler, or encryption enabled, the input is decoded as Base64 JSON.
            if(extraInfoHandler != null && !extraInfoHandler.isEncryptEnabled()) {
                return statisticInfo;
            }
            encodeStatisticInfo = statisticInfo;
            // Input that is not Base64 JSON, such as a handler-encrypted string, throws here and
            // the catch returns the input unchanged.
            String decodeStatisticInfo = new String(Base64Util.decode(encodeStatisticInfo.getBytes()));
            JSONObject statisticObj = new JSONObject(decodeStatisticInfo);

            // Removes source, channelid and v, the three fields buildStatisticInfo adds together
            // in its channel step; absent keys are skipped.
            if (statisticObj.has("source")) {
                statisticObj.remove("source");
            }
            if (statisticObj.has("channelid")) {
                statisticObj.remove("channelid");
            }
            if (statisticObj.has("v")) {
                statisticObj.remove("v");
            }
            byte[] encodeArray = Base64Util.encode(statisticObj.toString().getBytes());
            encodeStatisticInfo = new String(encodeArray);
        } catch (Exception e) {
            return statisticInfo;
        }
        return encodeStatisticInfo;
    }


    /**
     * Device fields shared across all builds; being a ConcurrentHashMap, it cannot hold null
     * values.
     */
    private static Map<String, Object> statInfoCache = new ConcurrentHashMap<>();

    /**
     * True when the last fill threw; makes buildStatisticInfo refill the cache on the next call.
     */
    private static boolean statInfoFailed = false;


    /**
     * Filters applied after the legacy filter; add and remove go through the synchronized wrapper.
     */
    private static List<JsonFilter> jsonFilters = Collections.synchronizedList(new ArrayList<JsonFilter>());

    @Deprecated
    public interface JsonFilter {
        JSONObject apply(JSONObject jsonObject);
    }

    @Deprecated
    private static JsonFilter legacyFilter;

    @Deprecated
    public static JsonFilter getLegacyFilter() {
        return legacyFilter;
    }

    @Deprecated
    public static void setLegacyFilter(JsonFilter legacyFilter) {
        ChannelUtil.legacyFilter = legacyFilter;
    }

    public static void setExtraInfoHandler(ExtraInfoHandler handler) {
        ChannelUtil.extraInfoHandler = handler;
    }

    /**
     * The base class leaves output unchanged: attachInfo returns the same JSON, encryptInfo
     * returns null so Base64 is used, and isEncryptEnabled returns true so stripChannelFields
     * decodes its input.
     */
    public static abstract class ExtraInfoHandler {
        public String encryptInfo(String url, JSONObject json) {
            return null;
        }
        public JSONObject attachInfo(String url, JSONObject json) {
            return json;
        }
        public boolean isEncryptEnabled() {
            return true;
        }
    }

    @Deprecated
    public static void addJsonFilter(JsonFilter mJsonFilter) {
        try {
            // Null filters and ones already present by equals are ignored, so a filter added here
            // runs at most once per build.
            if (mJsonFilter != null && !jsonFilters.contains(mJsonFilter)) {
                jsonFilters.add(mJsonFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static void removeJsonFilter(JsonFilter mJsonFilter) {
        try {
            // Removes one equal entry; a filter not in the list is ignored.
            if (mJsonFilter != null && jsonFilters.contains(mJsonFilter)) {
                jsonFilters.remove(mJsonFilter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Stores the channel together with the current versionCode; commit writes to disk before
     * returning.
     */
    public static void saveChannel(Context context, String channel) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_CHANNEL, channel);
        editor.putInt(KEY_CHANNEL_VERSION, getVersionCode(context));
        editor.commit();
    }


    /**
     * Gives "" unless a versionCode was saved and equals the current one; e.g. a channel saved at
     * version 120 is ignored once version 121 runs.
     */
    private static String loadSavedChannel(Context context) {
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int versionCode = getVersionCode(context);
        if (versionCode == -1) {
            return "";
        }

        int lastVersion = settings.getInt(KEY_CHANNEL_VERSION, -1);
        if (lastVersion == -1) {
            return "";
        }
        if (versionCode != lastVersion) { //版本变化了，忽略原来的渠道号
            return "";
        }

        String cacheChannel = settings.getString(KEY_CHANNEL, "");
        return cacheChannel;
    }

    public static void setDefaultChannel(String defaultChannel) {
        ChannelUtil.defaultChannel = defaultChannel;
    }

    /**
     * Sets the channel for this run without saving it.
     */
    public static void setChannel(String channel) {
        // Not persisted, so after a restart getChannel falls back to preferences, the APK entry or
        // the default.
        ChannelUtil.channel = channel;
    }

    /**
     * Sets the in-memory channel and persists it under the current versionCode.
     */
    public static void setChannel(Context context, String channel) {
        ChannelUtil.channel = channel;
        saveChannel(context, channel);
    }

    /**
     * 将1到3位的渠道号左侧补0到3位，超过3位时返回空字符串
     *
     * @param mChannelID
     * @return
     * @deprecated
     */
    @Deprecated
    public static String padChannelId(Context mContext, String mChannelID) {
        // Example: "7" becomes "007" and "42" becomes "042"; a length of 0 or more than 3 yields
        // "", and a null id throws NullPointerException.
        StringBuffer mId = new StringBuffer();
        if (mChannelID.length() == 1) {
            mId.append("00");
            mId.append(mChannelID);
        } else if (mChannelID.length() == 2) {
            mId.append("0");
            mId.append(mChannelID);
        } else if (mChannelID.length() == 3) {
            mId.append(mChannelID);
        }
        return mId.toString();
    }

    public static String getCurrentActivityName() {
        try {
            // Returns "" when there is no current activity or the stack lookup throws.
            Activity activity = ActivityStackManager.getInstance().getTopStack().getCurrentActivity();
            if (activity == null) return "";
            return activity.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    private static String customSource = "";


    public static String getCustomSource() {
        return customSource;
    }

    public static void setCustomSource(String customSource) {
        ChannelUtil.customSource = customSource;
    }


    /**
     * When non-null, overrides the app-based name that getPageName returns.
     */
    private static String customPageName;


    public static void setCustomPageName(String pageName) {
        ChannelUtil.customPageName = pageName;
    }


    public static String getHarmonyOsVersion() {
        return getSystemPropertyOrDefault("hw_sc.build.platform.version", "");
    }

    /**
     * @return -
     * MainApp -> MainActivity
     * -
     * Seeyou  -> SeeyouActivity
     * -
     * Home    -> HomeActivity
     * -
     * unknow  ->  unknow
     */
    public static String getPageName() {
        // Checks run in this order, so a custom name wins over every app check and an unmatched
        // app gets "unknow".
        if (customPageName != null) return customPageName;
        if (AppCommon.isSeeyouApp()) {
            return "SeeyouActivity";
        }
        if (AppCommon.isMainAppA() || AppCommon.isMainAppB() || AppCommon.isMainAppC() || AppCommon.isMainAppD()) {
            return "MainActivity";
        }
        if (AppCommon.isHomeApp()) {
            return "HomeActivity";
        }
        return "unknow";
    }

    /**
     * Synchronized, so route building is serialized across threads. Each half is looked up in its
     * own try, so a failure on one leaves it "" while the other is still filled; e.g. no previous
     * activity yields "->FeedFragment:MainActivity".
     */
    public static synchronized String getPageRoute() {
        try {
            String prev = "";
            try {
                Activity prevActivity = ActivityStackManager.getInstance().getTopStack().getActivity(1);
                prev = getPageNameOf(prevActivity, true);
            } catch (Exception e) {
            }
            String current = "";
            try {
                Activity currentActivity = ActivityStackManager.getInstance().getTopStack().getActivity(0);
                current = getPageNameOf(currentActivity, true);
            } catch (Exception e) {

            }
            return prev + "->" + current;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 同时考虑fragment的页面路径
     */
    public static String getPageNameOf(Context activity, boolean withFragment) {
        // A null context gives "".
        if (activity == null) {
            return "";
        }
        String simpleName = "";
        try {
            // FrameworkActivity is tested first; with withFragment the result is
            // "Fragment:Activity", e.g. "FeedFragment:MainActivity", without it just
            // "FeedFragment"; a blank fragment name leaves the activity name.
            if (activity instanceof FrameworkActivity) {
                simpleName = activity.getClass().getSimpleName();
                String fragmentName = ((FrameworkActivity) activity).getCurrentVisibleFragmentName();
                if (!StringUtils.isBlank(fragmentName)) {
                    if (withFragment) {
                        simpleName = fragmentName + ":" + simpleName;
                    } else {
                        simpleName = fragmentName;
                    }
                }
            } else if (activity instanceof Activity) {
                simpleName = activity.getClass().getSimpleName();
            } else if (activity instanceof ContextWrapper) {
                ContextWrapper wrapper = (ContextWrapper) activity;
                Activity realActivity = getActivityFromWrapper(wrapper);
                if (realActivity != null) {
                    return getPageNameOf(realActivity, withFragment);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return simpleName;
    }

    /**
     * Unwraps a single level only, so a wrapper around another wrapper returns null.
     */
    private static Activity getActivityFromWrapper(ContextWrapper wrapper) {
        if (wrapper == null) {
            return null;
        }
        Context baseContext = wrapper.getBaseContext();
        if (baseContext == null) {
            return null;
        }
        if (baseContext instanceof Activity) {
            return (Activity) baseContext;
        }
        return null;
    }

    @Deprecated
    public static String getCurrentPageName() {
        return ActivityStackManager.getInstance().getTopStack().getPageName();
    }

    /**
     * For the activity whose simple name equals getPageName(), the visible FrameworkFragment's
     * page time is used when present; other FrameworkActivity instances report their own; anything
     * else gets the current time in milliseconds as text.
     */
    public static String getCurrentPageTime() {
        Activity activity = ActivityStackManager.getInstance().getTopStack().getCurrentActivity();
        if (activity != null && activity instanceof FrameworkActivity) {
            if (TextUtils.equals(activity.getClass().getSimpleName(), getPageName())) {
                Fragment fragment = ((FrameworkActivity) activity).getCurrentVisibleFragment();
                if (fragment != null && fragment instanceof FrameworkFragment) {
                    return ((FrameworkFragment) fragment).getPageTime();
                }
                return ((FrameworkActivity) activity).getPageTime();
            } else {
                return ((FrameworkActivity) activity).getPageTime();
            }
        }
        return System.currentTimeMillis() + "";
    }

    /**
     * Reads android.os.SystemProperties.get by reflection in-process, unlike getSystemProperty; an
     * empty value or any Throwable returns def.
     */
    private static String getSystemPropertyOrDefault(String key, String def) {
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            String value = (String) systemPropertiesClass.getDeclaredMethod("get", String.class).invoke(systemPropertiesClass, key);
            if (TextUtils.isEmpty(value)) {
                return def;
            }

            return value;
        } catch (Throwable e) {
            e.printStackTrace();
            return def;
        }
    }


    /** The client channel the React Native pages send as "myclient": the channel. */
    public static String getClient(Context context) {
        // Same value as getChannel, including its caching and saving side effects.
        return getChannel(context);
    }

    /** The channel sent as "myclient". */
    public static String getMyClient(Context context) {
        return getChannel(context);
    }

    /** The page route sent as "source". */
    public static String getSource() {
        return getPageRoute();
    }

    /**
     * Lookup order: forced default when the config enables it, then the in-memory channel, then
     * the saved channel for this versionCode, then the APK entry (saved), then defaultChannel
     * (saved when non-empty). Steps after the first assign the static channel, so once a non-empty
     * value is found later calls stop at the in-memory check.
     */
    public static String getChannel(Context context) {
        if (ConfigManager.getInstance(context).isDefaultChannelEnabled()) {
            // Returns defaultChannel even when it is null, without touching the cached or saved
            // channel.
            return defaultChannel;
        } else if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else if (!TextUtils.isEmpty(channel = loadSavedChannel(context))) {
            return channel;
        } else if (!TextUtils.isEmpty(channel = readChannelFromApk(context, "cztchannel"))) {
            saveChannel(context, channel);
            return channel;
        } else {
            // Reached when every source was empty; if defaultChannel is also empty the result is
            // that empty or null value, and nothing is saved.
            if (StringUtils.isEmpty(channel)) {
                if (!TextUtils.isEmpty(channel = defaultChannel)) {
                    saveChannel(context, channel);
                }
            }
            return channel;
        }
    }

    private static String readChannelFromApk(Context context, String channelKey) {
        // Scans the installed APK's zip entries for the first name starting with META-INF/ plus
        // the key, skipping names containing "../", and returns everything after the first
        // underscore. Example: "META-INF/cztchannel_abc_1" gives "abc_1"; no match, or nothing
        // after the underscore, gives "".
        String apkPath = context.getApplicationInfo().sourceDir;
        String id = "META-INF/" + channelKey;
        ZipFile zipfile = null;
        String line = "";
        try {
            zipfile = new ZipFile(apkPath);
            Enumeration<?> getList = zipfile.entries();
            while (getList.hasMoreElements()) {
                ZipEntry ze = (ZipEntry) getList.nextElement();
                String entryName = ze.getName();
                if (entryName.contains("../")) {
                    continue;
                }
                if (entryName.startsWith(id)) {
                    line = entryName;
                    break;
                }
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {
            // A missing APK file is ignored silently and other read errors are only printed; both
            // leave line empty, so the result is "".
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] split = line.split("_");
        String defaultChannel = "";
        if (split != null && split.length >= 2) {
            defaultChannel = line.substring(split[0].length() + 1);
        }
        return defaultChannel;
    }

    private static String getEmptyChannel(Context context) {
        return "";
    }

    /**
     * Channels longer than 10 characters are cut to characters 7 to 10 with up to three leading
     * zeros removed; shorter ones pass through unchanged. Example: "ABCDEFG0042XY" gives "0042",
     * then "042", then "42"; a segment "0005" gives "5" and "0123" gives "123".
     */
    @NonNull
    private static String shortenChannelId(String channel) {
        if (channel.length() > 10) {
            String _channelId = channel.substring(7, 11);
            if (_channelId.startsWith("0")) {
                String t = _channelId.substring(1, 4);
                if (t.startsWith("0")) {
                    _channelId = t.substring(1, 3);
                    if (_channelId.startsWith("0")) {
                        _channelId = _channelId.substring(1, 2);
                    }
                } else {
                    _channelId = t;
                }
            }
            channel = _channelId;
        }
        return channel;
    }

    public static String getChannelId(Context context) {
        String channel = getChannel(context);
        if (!StringUtils.isBlank(channel)) {
            return shortenChannelId(channel);
        }
        // A blank channel reports the fixed id "30".
        return "30";
    }

    /**
     * 获取androidid
     */
    private static String getAndroidId(Context context) {
        // The join point and args follow the same layout as the other device-info calls, with the
        // ANDROID_ID type; a null result becomes the text "null" through the concatenation, and an
        // exception gives "".
        try {
            UniqueIdUtils.DEVICES_INFO type = UniqueIdUtils.DEVICES_INFO.ANDROID_ID;
            JoinPoint point = Factory.makeJP(pointDeviceAndroidId, null, null, context, type);
            AspectjUtil mAspectjUtil = AspectjUtil.aspectOf();
            Object[] args = {context, type, point};
            String result = (String) mAspectjUtil.handleGlobalGetDeviceInfo(new DeviceAndroidIdClosure(args).linkClosureAndJoinPoint(0));
            return "" + result;
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * 获取imei
     */
    private static String getDeviceImei(Context context) {
        // Tries each source in turn and returns the first non-empty one: IMEI, then MAC, then
        // DeviceUtils2's Android ID, then DeviceUtils2's identity, which is returned even if
        // empty; an exception gives "".
        try {
            UniqueIdUtils.DEVICES_INFO type = UniqueIdUtils.DEVICES_INFO.IMEI;
            JoinPoint point = Factory.makeJP(pointDeviceImei, null, null, context, type);
            AspectjUtil mAspectjUtil = AspectjUtil.aspectOf();
            Object[] args = {context, type, point};
            String result = (String) mAspectjUtil.handleGlobalGetDeviceInfo(new DeviceImeiClosure(args).linkClosureAndJoinPoint(0));
            if (!StringUtils.isEmpty(result)) {
                return result;
            }
            UniqueIdUtils.DEVICES_INFO mDevices_info = UniqueIdUtils.DEVICES_INFO.MAC;
            JoinPoint mJoinPoint = Factory.makeJP(pointDeviceMac, null, null, context, mDevices_info);
            AspectjUtil mAspectjUtil2 = AspectjUtil.aspectOf();
            Object[] mArgs = {context, mDevices_info, mJoinPoint};
            String mResult = (String) mAspectjUtil2.handleGlobalGetDeviceInfo(new DeviceMacClosure(mArgs).linkClosureAndJoinPoint(0));
            if (!StringUtils.isEmpty(mResult)) {
                return mResult;
            }
            mResult = DeviceUtils2.getAndroidId(context);
            if (!StringUtils.isEmpty(mResult)) {
                return mResult;
            }
            return DeviceUtils2.getIdentity(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Static join point parts read by the public getters and device lookups; they stay null until
     * the static block below runs initJoinPoints.
     */
    private static JoinPoint.StaticPart pointStatisticInfo = null;
    private static JoinPoint.StaticPart pointDeviceAndroidId = null;
    private static JoinPoint.StaticPart pointStatisticInfoUrl = null;
    private static JoinPoint.StaticPart pointStatisticInfoUrlNoEncode = null;
    private static JoinPoint.StaticPart pointStatisticInfoUrlForce = null;
    private static JoinPoint.StaticPart pointDeviceImei = null;
    private static JoinPoint.StaticPart pointDeviceMac = null;

    static {
        initJoinPoints();
    }

    /**
     * Takes arguments in the order of the array built by getStatisticInfo(Context), ignores the
     * join point, and re-enters the deprecated two-argument overload, which packs and wraps the
     * call again.
     */
    static final String invokeStatisticInfoDefault(Context context, boolean isV2, JoinPoint joinPoint) {
        return getStatisticInfo(context, isV2);
    }

    /**
     * This entry point and the two after it ignore the join point and delegate to
     * buildStatisticInfo with the arguments unchanged.
     */
    static final String invokeStatisticInfo(Context context, boolean isV2, String url, boolean forceUnEncode, JoinPoint joinPoint) {
        return buildStatisticInfo(context, isV2, url, forceUnEncode);
    }

    static final String invokeStatisticInfoForUrl(Context context, boolean isV2, String mUrl, boolean forceUnEncode, JoinPoint joinPoint) {
        return buildStatisticInfo(context, isV2, mUrl, forceUnEncode);
    }

    static final String invokeStatisticInfoForUrlOption(Context context, boolean isV2, String mUrl, boolean forceUnEncode, JoinPoint joinPoint) {
        return buildStatisticInfo(context, isV2, mUrl, forceUnEncode);
    }

    /**
     * The three device-info entry points differ only by name; each passes the context and type
     * straight to UniqueIdUtils.getDeviceInfo.
     */
    static final String invokeDeviceInfoAndroidId(Context c, UniqueIdUtils.DEVICES_INFO i, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfo(c, i);
    }

    static final String invokeDeviceInfoImei(Context c, UniqueIdUtils.DEVICES_INFO i, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfo(c, i);
    }

    static final String invokeDeviceInfoMac(Context c, UniqueIdUtils.DEVICES_INFO i, JoinPoint joinPoint) {
        return UniqueIdUtils.getDeviceInfo(c, i);
    }

    /**
     * Each static part records a call signature (declaring type, parameter types and names, return
     * type) with the file name; the three url-based parts share one signature and differ only in
     * the trailing number passed to makeSJP.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("ChannelUtil.java", ChannelUtil.class);
        pointStatisticInfo = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context:boolean", "context:isV2", "", "java.lang.String"), 470);
        pointDeviceAndroidId = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils", "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "", "java.lang.String"), 474);
        pointStatisticInfoUrl = factory.makeSJP("method-call",
                factory.makeMethodSig("a", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context:boolean:java.lang.String:boolean", "context:isV2:url:forceUnEncode", "", "java.lang.String"), 491);
        pointStatisticInfoUrlNoEncode = factory.makeSJP("method-call",
                factory.makeMethodSig("a", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context:boolean:java.lang.String:boolean", "context:isV2:url:forceUnEncode", "", "java.lang.String"), 494);
        pointStatisticInfoUrlForce = factory.makeSJP("method-call",
                factory.makeMethodSig("a", "getStatisticInfo", "com.oblatia.framework.util.ChannelUtil", "android.content.Context:boolean:java.lang.String:boolean", "context:isV2:url:forceUnEncode", "", "java.lang.String"), 497);
        pointDeviceImei = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils", "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "", "java.lang.String"), 734);
        pointDeviceMac = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils", "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO", "context:info", "", "java.lang.String"), 738);
    }

}
