/*
 * A single, lazily created controller turns Wi-Fi scan results into WifiStatModel entries, one per
 * distinct SSID. It marks the entry whose BSSID equals the connected network's. scanWifiResults
 * produces the kind of list that buildStatModels consumes. Both route their platform calls through
 * AspectjUtil advice, using closures that call back into fetchSystemService and getCurrentBssid.
 */
package com.oblatia.framework.wifi;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Wifi统计
 *
 */
public class WifiStatController {
    private static final String TAG = "Ga-WifiStatController";
    private static WifiStatController instance;

    private List<WifiStatModel> models = new ArrayList();

    private WifiStatController() {
    }

    /**
     * Created on first call without locking, so only one instance is guaranteed when all calls
     * come from one thread.
     */
    public static WifiStatController getInstance() {
        if (instance == null) {
            instance = new WifiStatController();
        }
        return instance;
    }

    private void collectWifiStat() {
        // Collection is currently a no-op.
    }

    private static JoinPoint.StaticPart getSystemServicePoint;
    private static JoinPoint.StaticPart getBssidPoint;

    /**
     * Runs from the static block at the end of the class, so both static parts exist before any
     * method builds a join point from them.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("WifiStatController.java", WifiStatController.class);
        getSystemServicePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 88);
        getBssidPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "getBSSID", "android.net.wifi.WifiInfo", "", "", "", "java.lang.String"), 159);
    }

    private synchronized List<ScanResult> scanWifiResults(Context context) throws Throwable {
        List<ScanResult> wifiList = new ArrayList();
        // The Wi-Fi manager is fetched through the aspect's location advice. When that advice
        // proceeds, GetSystemServiceClosure calls fetchSystemService with the application context
        // and the "wifi" key.
        WifiManager wifiManager = (WifiManager) AspectjUtil.aspectOf().location(new GetSystemServiceClosure(new Object[]{this, context.getApplicationContext(), "wifi", Factory.makeJP(getSystemServicePoint, this, context.getApplicationContext(), "wifi")}).linkClosureAndJoinPoint(4112));
        try {
            wifiList = wifiManager.getScanResults();
            // A null or empty first read starts a scan and reads once more. For example, zero
            // cached results leads to startScan and then whatever getScanResults returns at that
            // moment.
            if (wifiList == null || wifiList.isEmpty()) {
                wifiManager.startScan();
                wifiList = wifiManager.getScanResults();
            }
            // If the manager or the second read is null, the exception is thrown inside the try,
            // and the catch returns an empty list instead.
            return wifiList.size() > 0 ? wifiList : new ArrayList();
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList();
        }
    }

    private synchronized List<WifiStatModel> buildStatModels(WifiInfo curWifiInfo, List<ScanResult> wifiList) {
        WifiStatModel model;
        List ssids = new ArrayList();
        // Returns null, not an empty list, when there are no results, so callers must check for
        // null.
        if (wifiList == null || wifiList.isEmpty()) {
            return null;
        }
        List<WifiStatModel> rets = new ArrayList();
        for (ScanResult result : wifiList) {
            String ssid = result.SSID;
            if (!TextUtils.isEmpty(result.BSSID) && !TextUtils.isEmpty(ssid)) {
                // Keeps only the first result for each SSID. For results (A,b1), (A,b2), (B,b3)
                // with current BSSID b2, models are built for A/b1 and B/b3. Neither is marked
                // current, because b2 was dropped as a duplicate SSID.
                if (!ssids.contains(ssid)) {
                    ssids.add(ssid);
                    model = new WifiStatModel(result);
                    // The connected BSSID is read again, through the aspect's device-info advice,
                    // for each new SSID.
                    if (curWifiInfo != null && ((String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new GetBssidClosure(new Object[]{this, curWifiInfo, Factory.makeJP(getBssidPoint, this, curWifiInfo)}).linkClosureAndJoinPoint(4112))).equals(result.BSSID)) {
                        model.setIS_CURRENT(1);
                    }
                    rets.add(model);
                }
            }
        }
        return rets;
    }

    static final Object fetchSystemService(WifiStatController wifiStatController, Context context, String key, JoinPoint joinPoint) {
        return context.getSystemService(key);
    }

    static final String getCurrentBssid(WifiStatController wifiStatController, WifiInfo curWifiInfo, JoinPoint joinPoint) {
        return curWifiInfo.getBSSID();
    }

    /**
     * When the statistics config has doorClosed set to true, this logs the cancellation and skips
     * collection.
     */
    public void collectWifiStatIfAllowed() {
        if (StatisticsManager.getInstance(AppContextHolder.getContext()).getConfig().doorClosed) {
            LogUtils.i(TAG, "door close, cancel collect wifi");
        } else {
            collectWifiStat();
        }
    }

    static {
        initJoinPoints();
    }
}
