/*
 * Static device helpers for an Android app: dp, sp and pixel conversion, screen and status-bar
 * sizes, user-agent strings, a stored per-install identity, soft-keyboard control and lookups of
 * device identifiers. System services and identifiers are not fetched directly; each lookup builds
 * an AspectJ JoinPoint from a StaticPart prepared in the static initializer, packs its arguments
 * into a closure and hands it to AspectjUtil (location for services, handleGlobalGetDeviceInfo for
 * identifiers), whose return value is used. Many results are cached in static fields on first
 * success, so later changes to density, locale or model are not seen unless a setter replaces the
 * cached value.
 */
package com.oblatia.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;

import com.quavolix.sdk.kernel.R;
import com.oblatia.app.aspectj.AspectjUtil;

import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

@SuppressLint("DefaultLocale")
/**
 * 获取设备信息的工具类
 *
 */
public class DeviceUtils2 {

    private static final String TAG = "DeviceUtils";

    /**
     * Loaded from, or created into, shared preferences by getIdentity and read only under that
     * method's class lock.
     */
    private static String androidIdentity;

    private static String cachedModel;

    /**
     * Starts empty, which getUserAgent treats as not yet built; setCachedUserAgent may preset it.
     */
    private static String cachedUserAgent = "";

    /**
     * -1 marks the phone type as not yet read; it stays -1 after a failed read so the next call
     * tries again.
     */
    private static int phoneTypeCache = -1;

    private static boolean enabled = true;

    /**
     * 0 means not yet read; the first of dpToPx, pxToDp or getDensity fills it and it is never
     * refreshed.
     */
    private static float densityCache;

    private static float scaledDensityCache;

    /**
     * 0 means unknown; getStatusBarHeight stores the first positive height it finds.
     */
    private static int statusBarHeightCache;

    private static int densityDpiCache;

    /**
     * The device-formatted agent from buildUserAgent, kept apart from the WebView agent used as
     * its fallback.
     */
    private static String builtUserAgent;

    private static String webViewUserAgent;

    /**
     * Index into the real-size array: PORTRAIT_INDEX for portrait, OTHER_ORIENTATION_INDEX for any
     * other orientation.
     */
    private static final int PORTRAIT_INDEX = 0;

    private static final int OTHER_ORIENTATION_INDEX = 1;

    /**
     * Volatile so a thread that sees the checked flag also sees the stored answer; both belong to
     * isLargeScreen.
     */
    private static volatile boolean hasCheckedLargeScreen;

    private static volatile boolean largeScreen;

    /**
     * Builds the agent once by filling the web_user_agent string resource with a device part and
     * an empty second argument, then caches it. For example release 10, locale en_US, model Pixel
     * 3 and build id QQ1A give the device part "10; en-us; Pixel 3 Build/QQ1A". Any exception,
     * such as a resource that does not match the arguments, falls back to the WebView agent, which
     * is not stored in builtUserAgent.
     */
    public static String buildUserAgent(Context context) {
        try {
            if (builtUserAgent == null) {
                // The locale is read once so language and country come from the same default.
                Locale savedLocale = Locale.getDefault();
                StringBuffer buffer = new StringBuffer();
                String version = Build.VERSION.RELEASE;
                // An empty release string is replaced with 1.0 so the version slot is never blank.
                if (version.length() > 0) {
                    buffer.append(version);
                } else {
                    buffer.append("1.0");
                }

                buffer.append("; ");
                String language = savedLocale.getLanguage();
                if (language != null) {
                    // Language and country are lower-cased and joined by a hyphen, e.g. en and US
                    // give en-us.
                    buffer.append(language.toLowerCase());
                    String country = savedLocale.getCountry();
                    if (country != null) {
                        buffer.append("-").append(country.toLowerCase());
                    }
                } else {
                    buffer.append("en");
                }
                // The model is added only on release builds, whose codename is REL.
                if ("REL".equals(Build.VERSION.CODENAME)) {
                    String model = Build.MODEL;
                    if (model.length() > 0) {
                        buffer.append("; ");
                        buffer.append(model);
                    }
                }
                String id = Build.ID;
                if (id.length() > 0) {
                    buffer.append(" Build/");
                    buffer.append(id);
                }
                // The resource string must take two format arguments; the device part fills the
                // first and an empty string the second.
                builtUserAgent = String.format(context.getResources().getText(R.string.web_user_agent).toString(), buffer, "");
            }
            return builtUserAgent;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getWebViewUserAgent(context);
    }

    /**
     * Presets or replaces the value getUserAgent returns; an empty value makes the next
     * getUserAgent call build the agent again.
     */
    public static void setCachedUserAgent(String userAgent) {
        cachedUserAgent = userAgent;
    }

    public static String getCachedUserAgent() {
        return cachedUserAgent;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel by adding 0.5 before truncating, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5, so 28 px.
        if (densityCache == 0) {
            densityCache = context.getResources().getDisplayMetrics().density;
        }
        return (int) (dp * densityCache + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int pxToDp(Context context, float px) {
        if (densityCache == 0) {
            densityCache = context.getResources().getDisplayMetrics().density;
        }
        // Same rounding in reverse, e.g. 100 px at density 2.75 gives 36.36 + 0.5, truncated to 36
        // dp.
        return (int) (px / densityCache + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        // scaledDensity includes the user's font scale and is cached on first use, e.g. 14 sp at
        // 3.0 gives 42 px.
        if (scaledDensityCache == 0) {
            scaledDensityCache = context.getResources().getDisplayMetrics().scaledDensity;
        }
        return (int) (sp * scaledDensityCache + 0.5f);
    }

    public static int pxToSp(Context context, float px) {
        if (scaledDensityCache == 0) {
            scaledDensityCache = context.getResources().getDisplayMetrics().scaledDensity;
        }
        return (int) (px / scaledDensityCache + 0.5f);
    }

    /**
     * Height of the app's display area from display metrics; 800 is returned if it cannot be read.
     */
    public static int getDisplayHeight(Context context) {
        try {
            return context.getResources().getDisplayMetrics().heightPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 800;
    }

    @Deprecated
    public static int getScreenHeight(Context mContext) {
        // DisplayModeUtils decides whether the physical panel height or the metrics height is
        // wanted.
        if (DisplayModeUtils.useRealHeight(mContext)) {
            return getRealDisplayHeight(mContext);
        } else {
            return getDisplayHeight(mContext);
        }
    }

    public static int getScreenHeightFull(Context mContext) {
        // Tall screens, as judged by isLargeScreen, also get the physical height.
        if (DisplayModeUtils.useRealHeight(mContext) || isLargeScreen(mContext)) {
            return getRealDisplayHeight(mContext);
        }
        return getDisplayHeight(mContext);
    }

    public static int getDisplayWidth(Context context) {
        try {
            return context.getResources().getDisplayMetrics().widthPixels;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // 480 is the width returned when metrics cannot be read.
        return 480;
    }

    public static int getDensityDpi(Context context) {
        try {
            // Cached after the first read; 480 is the fallback on failure.
            if (densityDpiCache == 0) {
                densityDpiCache = context.getResources().getDisplayMetrics().densityDpi;
            }
            return densityDpiCache;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 480;
    }

    public static float getDensity(Context context) {
        try {
            // Shares densityCache with the dp conversions; a failed read returns 480.
            if (densityCache == 0) {
                densityCache = context.getResources().getDisplayMetrics().density;
            }
            return densityCache;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 480;
    }

    /**
     * 获取手机状态栏高度
     */
    public static int getStatusBarHeight(Activity activity) {
        // Tries three sources in order and caches the first positive height: the framework
        // status_bar_height dimen, the top of the window's visible frame, then that dimen looked
        // up by reflection. If all fail it uses 20 dp, e.g. 55 px at density 2.75.
        if (statusBarHeightCache != 0) {
            return statusBarHeightCache;
        }
        int statusBarHeight = 0;
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
            if (statusBarHeight > 0) {
                statusBarHeightCache = statusBarHeight;
                return statusBarHeight;
            }
        }
        //  如果获取不到，则使用另外一种方法去获取
        if (statusBarHeight <= 0) {
            Rect frame = new Rect();
            // The visible frame has a non-zero top only once the window is laid out, so early
            // calls may fall through to the next source.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            statusBarHeight = frame.top;
            if (statusBarHeight > 0) {
                statusBarHeightCache = statusBarHeight;
                return statusBarHeight;
            }
        }
        // 如果获取不到，则使用另外的一种方法去获取
        if (statusBarHeight <= 0) {
            try {
                // Reads the dimen id from the framework's internal R class by reflection; a
                // failure is printed and the 20 dp default follows.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object dimen = clazz.newInstance();
                String heightStr = clazz.getField("status_bar_height").get(dimen).toString();
                int height = Integer.parseInt(heightStr);
                statusBarHeightCache = activity.getResources().getDimensionPixelSize(height);
                return statusBarHeightCache;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // The default is cached too, so later calls return it without trying the sources again.
        statusBarHeightCache = dpToPx(activity, 20);
        return statusBarHeightCache;
    }

    /**
     * 获取安卓的版本号 如 1.6 2.3 4.1
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取当前设备的时区名字
     */
    public static String getTimeZoneName() {
        try {
            TimeZone tz = TimeZone.getDefault();
            // Short, non-daylight name of the default zone in the default locale, e.g. PST for
            // America/Los_Angeles in English; an empty string on failure.
            return tz.getDisplayName(false, TimeZone.SHORT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * 获取用户唯一的ID
     */
    public synchronized static String getIdentity(Context context) {
        // Returns a random UUID kept in default shared preferences under identity_android, created
        // on first use and reused on later launches while app data remains. Synchronization stops
        // two threads on first use from creating different ids; apply writes in the background
        // while the in-memory value is already set.
        if (androidIdentity == null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            androidIdentity = prefs.getString("identity_android", null);
            if (androidIdentity == null) {
                androidIdentity = UUID.randomUUID().toString();
                prefs.edit().putString("identity_android", androidIdentity).apply();
            }
        }
        return androidIdentity;
    }

    @Deprecated
    public static String getEmptyValue() {
        return "";
    }

    /**
     * Join-point descriptors, one per routed call site, each used with Factory.makeJP by the
     * method that makes that call.
     */
    private static org.aspectj.lang.JoinPoint.StaticPart phoneServicePoint;
    private static org.aspectj.lang.JoinPoint.StaticPart deviceInfoMapPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart phoneTypePoint;
    private static org.aspectj.lang.JoinPoint.StaticPart imeiDeviceInfoPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart androidIdPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart imeiCombinedPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart macDeviceInfoPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart contextInputMethodPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart activityInputMethodShowPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart activityInputMethodHidePoint;
    private static org.aspectj.lang.JoinPoint.StaticPart activityInputMethodPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart windowServiceCheckPoint;
    private static org.aspectj.lang.JoinPoint.StaticPart windowServicePoint;

    static {
        // Runs at class initialization, so every descriptor exists before any static method can
        // build a JoinPoint from it.
        initPointcuts();
    }

    private static void initPointcuts() {
        // Each descriptor records the call kind, the called method's signature (modifiers,
        // declaring type, parameter types and names, return type) and a source position, all
        // reported against the file name given to this Factory.
        Factory factory = new Factory("DeviceUtils.java", DeviceUtils2.class);
        androidIdPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                        "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO",
                        "context:info", "", "java.lang.String"), 147);
        imeiDeviceInfoPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                        "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO",
                        "context:info", "", "java.lang.String"), 176);
        phoneTypePoint = factory.makeSJP("method-call", factory
                .makeMethodSig("1", "getPhoneType", "android.telephony.TelephonyManager", "", "", "", "int"),
                558);
        macDeviceInfoPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                        "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO",
                        "context:info", "", "java.lang.String"), 593);
        imeiCombinedPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                        "android.content.Context:com.oblatia.sdk.core.UniqueIdUtils$DEVICES_INFO",
                        "context:info", "", "java.lang.String"), 604);
        deviceInfoMapPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("29", "getDeviceInfo", "com.oblatia.sdk.core.UniqueIdUtils",
                        "android.content.Context", "context", "", "java.util.Map"), 221);
        windowServicePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String",
                        "arg0", "", "java.lang.Object"), 343);
        windowServiceCheckPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String",
                        "arg0", "", "java.lang.Object"), 373);
        activityInputMethodPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String",
                        "name", "", "java.lang.Object"), 481);
        activityInputMethodHidePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String",
                        "name", "", "java.lang.Object"), 493);
        activityInputMethodShowPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("1", "getSystemService", "android.app.Activity", "java.lang.String",
                        "name", "", "java.lang.Object"), 511);
        contextInputMethodPoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String",
                        "arg0", "", "java.lang.Object"), 521);
        phoneServicePoint = factory.makeSJP("method-call",
                factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String",
                        "arg0", "", "java.lang.Object"), 557);
    }

    /**
     * Direct getSystemService calls on an activity with the given name; the join point argument
     * takes no part in the result.
     */
    static final Object fetchHideSoftInputService(Activity activity, String name, JoinPoint point) {
        return activity.getSystemService(name);
    }

    static final Object fetchHideSoftInputFromViewService(Activity activity, String name, JoinPoint point) {
        return activity.getSystemService(name);
    }

    static final Object fetchShowSoftInputService(Activity activity, String name, JoinPoint point) {
        return activity.getSystemService(name);
    }

    /**
     * Direct getSystemService calls on a context with the given name; the join point argument
     * takes no part in the result.
     */
    static final Object fetchInputMethodActiveService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object fetchPhoneService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object fetchRealSizeWindowService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    static final Object fetchLargeScreenWindowService(Context context, String name, JoinPoint point) {
        return context.getSystemService(name);
    }

    /**
     * Gets the InputMethodManager through AspectjUtil.location and hides the keyboard for the
     * focused view. The inner catch silently absorbs any Exception, e.g. when no view has focus
     * and getCurrentFocus returns null; other Throwables reach the outer catch and are rethrown
     * unchanged through sneakyThrow.
     */
    public static void hideSoftInput(Activity activity) {
        try {
            try {
                // The join point records the activity as target and input_method as the call's
                // argument.
                JoinPoint point = Factory.makeJP(activityInputMethodPoint, null, activity, "input_method");
                AspectjUtil util = AspectjUtil.aspectOf();
                // The closure state holds activity, service name and join point in that order; the
                // result is cast to InputMethodManager.
                Object[] args = {activity, "input_method", point};
                InputMethodManager inputMethodManager = (InputMethodManager) util.location(
                        new HideSoftInputClosure(args).linkClosureAndJoinPoint(16));
                inputMethodManager
                        .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 2);
            } catch (Exception localException) {
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static void hideSoftInputFromView(Activity activity, View view) {
        try {
            try {
                // A null view falls back to the focused view, which may itself be null and then
                // fails in the catch below.
                if (view == null) {
                    view = activity.getCurrentFocus();
                }
                JoinPoint point = Factory.makeJP(activityInputMethodHidePoint, null, activity, "input_method");
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] args = {activity, "input_method", point};
                InputMethodManager inputMethodManager = (InputMethodManager) util.location(
                        new HideSoftInputFromViewClosure(args).linkClosureAndJoinPoint(16));
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 2);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Asks the input method to show the keyboard for view with no flags; exceptions are printed,
     * other Throwables rethrown.
     */
    public static void showSoftInput3(Activity activity, View view) {
        try {
            try {
                JoinPoint point = Factory.makeJP(activityInputMethodShowPoint, null, activity, "input_method");
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] args = {activity, "input_method", point};
                InputMethodManager inputMethodManager = (InputMethodManager) util.location(
                        new ShowSoftInputClosure(args).linkClosureAndJoinPoint(16));
                inputMethodManager.showSoftInput(view, 0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static String getWebViewUserAgent(Context context) {
        // A WebView is built only while no agent is cached; a failure leaves the field null and
        // the next call tries again.
        if (webViewUserAgent == null) {
            try {
                WebView webView = new WebView(context);
                webViewUserAgent = webView.getSettings().getUserAgentString();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return webViewUserAgent;
    }

    /**
     * Returns InputMethodManager.isActive(), true when any view is currently active in the input
     * method; false if the lookup or call throws.
     */
    public static boolean isInputMethodActive(Context context) {
        try {
            try {
                JoinPoint point = Factory.makeJP(contextInputMethodPoint, null, context, "input_method");
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] args = {context, "input_method", point};
                InputMethodManager manager = (InputMethodManager) util.location(
                        new InputMethodActiveClosure(args).linkClosureAndJoinPoint(16));
                return manager.isActive();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    /**
     * Returns an empty string for any context; getDeviceId delegates here.
     */
    public static String getDeviceIdStub(Context context) {
        return "";
    }

    @Deprecated
    public static String getEmptyString(Context context) {
        return "";
    }

    /**
     * 用户ID；先取mac，没有就取imei，没有就取androidId,都没有就取AndroidIdentity
     */
    @Deprecated
    @SuppressLint("DefaultLocale")
    private static String getBestDeviceId(Context context) {
        // Fetches the whole identifier map through handleGlobalGetDeviceInfo and returns the first
        // usable entry in the order MAC, IMEI, ANDROID_ID, keyed by the enum constant names. An
        // entry is usable when non-empty and not starting with 02:00:00. When none qualifies, or
        // the lookup throws, the stored install identity from getIdentity is returned.
        try {
            JoinPoint point = Factory.makeJP(deviceInfoMapPoint, null, null, context);
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] args = {context, point};
            Map<String, String> map = (Map<String, String>) util.handleGlobalGetDeviceInfo(
                    new DeviceInfoMapClosure(args).linkClosureAndJoinPoint(0));
            UniqueIdUtils.DEVICES_INFO[] type = {UniqueIdUtils.DEVICES_INFO.MAC,
                    UniqueIdUtils.DEVICES_INFO.IMEI, UniqueIdUtils.DEVICES_INFO.ANDROID_ID};
            for (int i = 0; i < type.length; i++) {
                if (StringUtils.isNotEmpty(map.get(type[i].name()))
                        && !map.get(type[i].name()).startsWith("02:00:00")) {
                    String result = map.get(type[i].name());
                    return result == null ? "" : result;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return getIdentity(context);
    }

    @Deprecated
    public static String getDeviceIdLegacy(Context context) {
        return getBestDeviceId(context);
    }

    @Deprecated
    public static String getEmptyValueForContext(Context context) {
        return "";
    }

    @Deprecated
    public static String getImei(Context context) {
        // Routes one IMEI lookup through handleGlobalGetDeviceInfo and returns its result, or an
        // empty string if it throws.
        try {
            UniqueIdUtils.DEVICES_INFO info = UniqueIdUtils.DEVICES_INFO.IMEI;
            JoinPoint point = Factory.makeJP(imeiDeviceInfoPoint, null, null, context, info);
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] args = {context, info, point};
            return (String) util.handleGlobalGetDeviceInfo(
                    new ImeiClosure(args).linkClosureAndJoinPoint(0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getDeviceId(Context context) {
        return getDeviceIdStub(context);
    }

    /**
     * 返回用户的 androidID
     */
    public static String getAndroidId(Context context) {
        // Routes one ANDROID_ID lookup the same way as getImei, with an empty string on failure.
        try {
            UniqueIdUtils.DEVICES_INFO info = UniqueIdUtils.DEVICES_INFO.ANDROID_ID;
            JoinPoint point = Factory.makeJP(androidIdPoint, null, null, context, info);
            AspectjUtil util = AspectjUtil.aspectOf();
            Object[] args = {context, info, point};
            return (String) util.handleGlobalGetDeviceInfo(
                    new AndroidIdClosure(args).linkClosureAndJoinPoint(0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /**
     * 缓存的获取当前设备的型号
     */
    public static String getCachedDeviceModel() {
        // Build.MODEL is read once and kept for the life of the process.
        if (cachedModel == null) {
            cachedModel = Build.MODEL;
        }
        return cachedModel;
    }

    public static String getDeviceFingerprint(Context context) {
        // Joins the MAC and IMEI lookups as mac_imei_quavolix, lower-cased, with a null IMEI
        // written as empty. Results longer than 32 characters keep only their first 31, e.g. a
        // 17-character MAC and a 15-digit IMEI give 17 + 1 + 15 + 9 = 42 characters, cut to 31.
        // Any exception yields an empty string.
        try {
            UniqueIdUtils.DEVICES_INFO macInfo = UniqueIdUtils.DEVICES_INFO.MAC;
            JoinPoint macPoint = Factory.makeJP(macDeviceInfoPoint, null, null, context, macInfo);
            AspectjUtil macUtil = AspectjUtil.aspectOf();
            Object[] macArgs = {context, macInfo, macPoint};
            String mac = (String) macUtil.handleGlobalGetDeviceInfo(
                    new MacInfoClosure(macArgs).linkClosureAndJoinPoint(0));
            UniqueIdUtils.DEVICES_INFO imeiInfo = UniqueIdUtils.DEVICES_INFO.IMEI;
            JoinPoint imeiPoint = Factory.makeJP(imeiCombinedPoint, null, null, context, imeiInfo);
            AspectjUtil imeiUtil = AspectjUtil.aspectOf();
            Object[] imeiArgs = {context, imeiInfo, imeiPoint};
            String imei = (String) imeiUtil.handleGlobalGetDeviceInfo(
                    new ImeiInfoClosure(imeiArgs).linkClosureAndJoinPoint(0));
            String id = mac + "_" + (imei == null ? "" : imei) + "_quavolix";
            if (id.length() > 32) {
                id = id.substring(0, 31);
            }
            return id.toLowerCase();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent(Context context) {
        try {
            // Builds only while the cached value is empty, so a value preset by setCachedUserAgent
            // is returned as is.
            if (StringUtils.isEmpty(cachedUserAgent)) {
                cachedUserAgent = buildUserAgent(context);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cachedUserAgent;
    }

    @Deprecated
    public static int getPhoneType(Context context) throws Throwable {
        // Reads the phone type once: first the TelephonyManager through location, then its
        // getPhoneType through handleGlobalGetDeviceInfo, unboxed with Conversions.intValue. An
        // exception leaves the -1 marker, which is returned, and the next call retries.
        try {
            if (phoneTypeCache == -1) {
                JoinPoint point = Factory.makeJP(phoneServicePoint, null, context, "phone");
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] args = {context, "phone", point};
                TelephonyManager phoneManager = (TelephonyManager) util.location(
                        new PhoneServiceClosure(args).linkClosureAndJoinPoint(16));
                JoinPoint typePoint = Factory.makeJP(phoneTypePoint, null, phoneManager);
                AspectjUtil typeUtil = AspectjUtil.aspectOf();
                Object[] typeArgs = {phoneManager, typePoint};
                phoneTypeCache = Conversions.intValue(typeUtil.handleGlobalGetDeviceInfo(
                        new PhoneTypeClosure(typeArgs).linkClosureAndJoinPoint(16)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return phoneTypeCache;
    }

    /**
     * Direct UniqueIdUtils.getDeviceInfo calls for one kind of identifier; the join point takes no
     * part in the result.
     */
    static final String fetchImei(Context context, UniqueIdUtils.DEVICES_INFO info,
                                  JoinPoint point) {
        return UniqueIdUtils.getDeviceInfo(context, info);
    }

    static final String fetchAndroidId(Context context, UniqueIdUtils.DEVICES_INFO info,
                                       JoinPoint point) {
        return UniqueIdUtils.getDeviceInfo(context, info);
    }

    static final String fetchMacInfo(Context context, UniqueIdUtils.DEVICES_INFO info,
                                     JoinPoint point) {
        return UniqueIdUtils.getDeviceInfo(context, info);
    }

    static final String fetchImeiInfo(Context context, UniqueIdUtils.DEVICES_INFO info,
                                      JoinPoint point) {
        return UniqueIdUtils.getDeviceInfo(context, info);
    }

    /**
     * Returns the full identifier map from the one-argument UniqueIdUtils overload.
     */
    static final Map fetchDeviceInfoMap(Context context, JoinPoint point) {
        return UniqueIdUtils.getDeviceInfo(context);
    }

    /**
     * Direct TelephonyManager.getPhoneType call; the join point takes no part in the result.
     */
    static final int readPhoneType(TelephonyManager manager, JoinPoint point) {
        return manager.getPhoneType();
    }

    public static int getRealDisplayHeight(Context context) {
        // On API 17 and above, looks up the WindowManager through AspectjUtil.location and returns
        // the physical display height, system decorations included; an older API or a null manager
        // gives getDisplayHeight instead. Any Throwable is rethrown unchanged through sneakyThrow.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

                int orientation = context.getResources().getConfiguration().orientation;
                // Portrait uses slot 0 and every other orientation slot 1, since the height
                // differs after rotation.
                int orientationIndex = orientation == Configuration.ORIENTATION_PORTRAIT
                        ? PORTRAIT_INDEX : OTHER_ORIENTATION_INDEX;
                Point[] realSize = new Point[2];

                if (realSize[orientationIndex] == null) {
                    JoinPoint point = Factory.makeJP(windowServicePoint, null, context, "window");
                    AspectjUtil util = AspectjUtil.aspectOf();
                    Object[] args = {context, "window", point};
                    WindowManager windowManager = (WindowManager) util.location(
                            new RealSizeWindowClosure(args).linkClosureAndJoinPoint(16));
                    if (windowManager == null) {
                        return getDisplayHeight(context);
                    }
                    Display display = windowManager.getDefaultDisplay();
                    Point size = new Point();
                    display.getRealSize(size);
                    realSize[orientationIndex] = size;
                }
                return realSize[orientationIndex].y;

            } else {
                return getDisplayHeight(context);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isLargeScreen(Context context) {
        // Decides once per process whether the display's long side divided by its short side is at
        // least 1.97, e.g. 1080x2160 gives 2.0 (large) while 1080x1920 gives 1.78 (not large).
        // Below API 21 the answer is false.
        try {
            try {
                if (hasCheckedLargeScreen) {
                    return largeScreen;
                }
                // The flag is set before the work, so a null manager or a caught exception also
                // fixes the stored answer at false for later calls.
                hasCheckedLargeScreen = true;
                largeScreen = false;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    return false;
                }
                JoinPoint joinPoint = Factory.makeJP(windowServiceCheckPoint, null, context, "window");
                AspectjUtil util = AspectjUtil.aspectOf();
                Object[] args = {context, "window", joinPoint};
                WindowManager windowManager = (WindowManager) util.location(
                        new LargeScreenWindowClosure(args).linkClosureAndJoinPoint(16));
                if (windowManager != null) {
                    Display display = windowManager.getDefaultDisplay();
                    Point point = new Point();
                    display.getRealSize(point);
                    int screenShort = 0;
                    int screenLong = 0;
                    // Ordering the sides makes the ratio the same in either orientation.
                    if (point.x < point.y) {
                        screenShort = point.x;
                        screenLong = point.y;
                    } else {
                        screenShort = point.y;
                        screenLong = point.x;
                    }
                    float scale = (float) screenLong / screenShort;
                    if (scale >= 1.97f) {
                        largeScreen = true;
                    }
                }
                return largeScreen;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // True only when PackageManager returns info for the name; NameNotFoundException is
        // printed and yields false.
        boolean hasInstalled = false;
        try {
            PackageInfo packageInfo = null;
            try {
                packageInfo = context.getPackageManager()
                        .getPackageInfo(packageName, PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            hasInstalled = packageInfo != null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return hasInstalled;
    }

    @Deprecated
    public static void setReserved(boolean reserved) {
    }

    /**
     * 不声明受检异常地重新抛出任意异常
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type variable is erased, so the original Throwable, checked or not, is
        // thrown unchanged without a throws clause. It never returns; the RuntimeException return
        // type only lets callers write throw sneakyThrow(t) so the branch is known to end.
        throw (T) thrown;
    }

    /*
     * The same helpers under the names other callers use.
     */

    public static String getPhoneModel() {
        // Alias for the cached Build.MODEL.
        return getCachedDeviceModel();
    }

    public static String getModel() {
        return getCachedDeviceModel();
    }

    /**
     * Aliases for dpToPx with the same rounding and cached density.
     */
    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int getScreenWidth(Context context) {
        // Unlike getDisplayWidth, it has no fallback, so an exception reaches the caller.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getRealScreenHeight(Context context) {
        return getRealDisplayHeight(context);
    }

    /**
     * The names screens use, when they are paused, for hideSoftKeyboard.
     */
    public static void recordPause(Activity activity) {
        // Both pause and release only hide the keyboard through hideSoftInput.
        hideSoftKeyboard(activity);
    }

    public static void releaseResources(Activity activity) {
        hideSoftKeyboard(activity);
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * Alias for isInputMethodActive, with the same meaning of active.
     */
    public static boolean isSoftKeyboardShowing(Context context) {
        return isInputMethodActive(context);
    }

    public static void setUserAgent(String userAgent) {
        setCachedUserAgent(userAgent);
    }

    /** The stored random identity of this install. */
    public static String getOpenUdid(Context context) {
        // Aliases that all return the same stored install identity.
        return getIdentity(context);
    }

    public static String getUuid(Context context) {
        return getIdentity(context);
    }

    public static String getPhoneOnlyKey(Context context) {
        return getIdentity(context);
    }

    public static String getPlatform() {
        return "android";
    }
}
