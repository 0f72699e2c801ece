/*
 * Sends QA-test reports to the QaTestUrl endpoints (tracked events, device details and app package
 * details) and reads the Wi-Fi SSID through AspectJ advice. Each upload checks ConfigManager's
 * test flag, and all but the package-details upload also check the QaTestSettings flags, before a
 * parameter map is built and posted from a StatisticsAsyncTask or from a network task submitted
 * through FrameworkController. Exceptions while building or sending a report are caught and
 * printed.
 */
package com.oblatia.framework.qatest;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.annotation.NonNull;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.EventTypeHelper;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.statistics.EventType;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.statistics.PostHelper;
import com.oblatia.framework.statistics.StatisticsAsyncTask;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

import java.util.HashMap;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QaTestController extends FrameworkController {
    private static final String TAG = "QaTestController";
    private static QaTestController instance;
    private QaTestSettings config = new QaTestSettings();

    /**
     * A product build forces the settings off. QaTestSettings also starts disabled, so reporting
     * turns on only after setConfig installs settings with enabled true, and setConfig can do that
     * even in a product build.
     */
    public QaTestController() {
        try {
            if (ConfigManager.getInstance(AppContextHolder.getContext()).isProduct()) {
                config.enabled = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final String TASK_NAME = "qatest";

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static QaTestController getInstance() {
        if (instance == null) {
            instance = new QaTestController();
        }
        return instance;
    }

    public static boolean isQaTestEnabled(Context context) {
        try {
            return ConfigManager.getInstance(context).isTest();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * With pageOnly set, a path lacking the substring page is skipped: /home/page_view passes and
     * /click is skipped. A null path throws here only when pageOnly is set.
     */
    public boolean shouldSkip(String path) {
        if (config.pageOnly && !path.contains("page")) {
            return true;
        }
        return false;
    }

    /**
     * The checks run in order: the enabled flag, the path filter, then the config lookup. The copy
     * is shallow, so later changes to the caller's map don't reach the report, while the values
     * inside it are shared. A null map throws in the copy and is caught below.
     */
    public void reportEvent(Context context, HashMap params, EventType eventType, String path) {
        try {
            if (!config.enabled) {
                return;
            }
            if (shouldSkip(path)) {
                return;
            }
            HashMap<String, Object> clone = new HashMap<>(params);
            if (!isQaTestEnabled(context)) {
                return;
            }
            new ReportEventTask(context, eventType, clone, path).executeTask();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one event from the background; it owns the copied map and may add from and path keys
     * to it before posting.
     */
    private class ReportEventTask extends StatisticsAsyncTask<Void, Void, Boolean> {

        private final EventType eventType;
        private final Context context;
        private final HashMap params;
        private final String path;

        ReportEventTask(Context context, EventType eventType, HashMap params, String path) {
            this.eventType = eventType;
            this.context = context;
            this.params = params;
            this.path = path;
        }

        @Override
        protected Boolean doInBackground(Void... units) {
            try {
                DefaultHttpProtocol client = PostHelper.createClient(this.context);
                // The from keys are added only for event types that needFromInfo accepts, and only
                // when GaConstant's from type is non-zero.
                if (EventTypeHelper.needFromInfo(eventType)) {
                    int gaFromType = GaConstant.getFromType();

                    if (gaFromType != 0) {
                        params.put("from-type", gaFromType);
                        params.put("from-params", GaConstant.getFromParams());
                    }
                }

                // Fragment events go to the homepage endpoint with no path entry; every other type
                // gets path added and goes to the BI endpoint.
                if (eventType.equals(EventType.TYPE_FRAGMENT) ) {
                    PostHelper.sendRequest(this.context, client, QaTestUrl.HOMEPAGE_URL, params, null);
                } else {
                    params.put("path", path);
                    PostHelper.sendRequest(this.context, client, QaTestUrl.BI_URL, params, null);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Skipped when reporting is off or limited to page events. The caller's own map, not a copy as
     * in reportEvent, is filled in and sent on the serial task queued under TASK_NAME.
     */
    public void uploadDeviceInfo(final Context context, final HashMap params) {
        if (!config.enabled || config.pageOnly) {
            return;
        }
        if (!isQaTestEnabled(context)) {
            return;
        }
        submitSerialNetworkTask(TASK_NAME, new NetworkCallback() {
            @Override
            public void run() {
                try {
                    params.put("uid", UserManager.getInstance().getUserId());
                    params.put("deviceid", DeviceUtils2.getEmptyValueForContext(context));
                    PackageInfo appInfo = AppInfoUtil.getPackageInfo(context);
                    params.put("packageName", appInfo.packageName);
                    params.put("versionName", appInfo.versionName);
                    // Seconds since the epoch by integer division: 12,345 ms gives 12.
                    long now = System.currentTimeMillis() / 1000;
                    params.put("date", now);
                    params.put("platform", "android");
                    PostHelper.sendRequest(context, null, QaTestUrl.UMENG_URL, params, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Replaces the whole settings object, including the enabled value the constructor may have
     * cleared; every later check reads the new one.
     */
    public void setConfig(@NonNull QaTestSettings config) {
        this.config = config;
    }

    /**
     * 上传一些应用级别信息
     * @param context
     */
    public void uploadUmengInfo(final Context context) {
        // Only the test config is checked here, not QaTestSettings, so this upload runs even when
        // enabled is false or pageOnly is set.
        if (!isQaTestEnabled(context)) {
            return;
        }
        submitNetworkTask("uploadInfo", (new NetworkCallback() {
            public void run() {
                try {
                    LogUtils.i(TAG, "QaTestManager :postDevice");
                    String ChannelId = ChannelUtil.getChannelId(context);
                    String versionName = AppInfoUtil.getPackageInfo(context).versionName;
                    int versionCode = AppInfoUtil.getPackageInfo(context).versionCode;
                    final String myclient = ChannelUtil.getChannel(context);

                    HashMap<String, Object> places = new HashMap<>();
                    String umengKey = PreferenceUtils.getString("umeng_key", context);
                    places.put("umengKey", umengKey);
                    places.put("channelId", ChannelId);
                    places.put("packageName", context.getPackageName());
                    places.put("versionName", versionName);
                    places.put("versionCode", "" + versionCode);
                    places.put("myclient", myclient);

                    PostHelper.sendRequest(context, null, QaTestUrl.PKG_INFO_URL, places, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }));
    }

    //wifi sid
    public static final String WIRED_SSID = "wiredssid";
    public static final String QUAVOLIX = "quavolix";
    public static final String ANDROID_WIFI = "AndroidWifi";

    private static String ssid = "";

    /**
     * Returns the connected network's SSID, or an empty string for a null context or any
     * Exception, including a null WifiManager. Each platform call is wrapped in a closure holding
     * its arguments and a join point built from the static parts below. Whatever the AspectjUtil
     * aspect method returns is used in place of the direct call.
     */
    private static String getWifiSsid(Context mContext) throws Throwable {
        if (mContext == null) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) AspectjUtil.aspectOf().location(
                    new GetSystemServiceClosure(
                            new Object[]{mContext, Context.WIFI_SERVICE, Factory.makeJP(getSystemServicePoint, null, mContext, Context.WIFI_SERVICE)}
                    ).linkClosureAndJoinPoint(16)
            );
            WifiInfo info = wifiManager.getConnectionInfo();
            return (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(
                    new GetSsidClosure(
                            new Object[]{info, Factory.makeJP(getSsidPoint, null, info)}
                    ).linkClosureAndJoinPoint(16)
            );
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Direct platform calls that GetSystemServiceClosure and GetSsidClosure run; neither uses the
     * join point argument.
     */
    static final Object getSystemService(Context mContext, String name, JoinPoint joinPoint) {
        return mContext.getSystemService(name);
    }

    static final String getSsid(WifiInfo info, JoinPoint joinPoint) {
        return info.getSSID();
    }

    //下面是AOP的接口
    private static JoinPoint.StaticPart getSystemServicePoint = null;
    /**
     * Static descriptions of the two wrapped call sites, passed to Factory.makeJP in getWifiSsid;
     * they stay null until the static initializer below runs.
     */
    private static JoinPoint.StaticPart getSsidPoint = null;

    static {
        // This block must stay below the two field declarations. Static initializers run in text
        // order, so if the block sat above them, their null initializers would wipe out the values
        // set here.
        initJoinPoints();
    }

    private static void initJoinPoints() {
        Factory factory = new Factory("QaTestController.java", QaTestController.class);
        getSystemServicePoint =
                factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "",
                        "java.lang.Object"), 278);
        getSsidPoint =
                factory.makeSJP("method-call", factory.makeMethodSig("1", "getSSID", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"),
                        282);
    }

}
