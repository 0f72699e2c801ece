/*
 * Each connection query fetches the active NetworkInfo from the ConnectivityManager through the
 * application context and derives its answer from it; a null context, a missing service or any
 * exception counts as no network. The checks isNetworkAvailable (with its three synonyms), isWifi
 * and getNetworkType also require the network to be connected, while getApn looks only at the
 * active network's type. Carrier names come instead from the TelephonyManager's SIM operator code.
 * The network-opt flag is a process-wide volatile switch, false until it is set.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Network state of the device. getNetworkType answers 0 (none), 1 (2G), 2 (3G), 3 (4G or newer)
 * or 4 (Wi-Fi); carrier names are those of the SIM's operator code.
 */
public class NetworkUtil {

    /**
     * These are getNetworkType's answers, numbered by this class and not by ConnectivityManager or
     * TelephonyManager.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_WIFI = 4;

    private static volatile boolean networkOptEnabled;

    private static NetworkInfo activeInfo(Context context) {
        try {
            // Exceptions are logged through LogUtils and turned into null, which every caller
            // treats as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            LogUtils.error("NetworkUtil", "activeInfo", e);
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean hasNetwork(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static int getNetworkType(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        // Wi-Fi is answered before the mobile subtype is looked at.
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            // Every other subtype counts as 4G, including LTE and newer types,
            // NETWORK_TYPE_UNKNOWN and any non-Wi-Fi connection whose subtype isn't listed above.
            default:
                return TYPE_4G;
        }
    }

    /** "wifi" on Wi-Fi, else the mobile access point name in lower case; "" without a network. */
    public static String getApn(Context context) {
        NetworkInfo info = context == null ? null : activeInfo(context);
        // Unlike the checks above, this doesn't test the connection state, so a disconnected
        // active network still gives "wifi" or its extra info.
        if (info == null) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String extra = info.getExtraInfo();
        // toLowerCase without a locale uses the device's default locale.
        return extra == null ? "" : extra.toLowerCase();
    }

    /** 中国移动, 中国联通 or 中国电信 from the SIM's operator code; "" when unknown. */
    public static String getCarrierName(Context context) {
        // Starts as "" and is replaced only by a non-null operator code, so the switch never sees
        // null; a null context throws inside the try and also ends as "".
        String code = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimOperator() != null) {
                code = tm.getSimOperator();
            }
        } catch (Exception e) {
            LogUtils.error("NetworkUtil", "getCarrierName", e);
        }
        // Codes are the mobile country code followed by the network code; for example "46011"
        // falls in the third group, and any other code, the empty one included, gives "".
        switch (code) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "中国移动";
            case "46001": case "46006": case "46009":
                return "中国联通";
            case "46003": case "46005": case "46011":
                return "中国电信";
            default:
                return "";
        }
    }

    public static String getOperatorName(Context context) {
        return getCarrierName(context);
    }

    /** The newer network handling, switched by the app's config at start. */
    public static void setNetworkOptEnabled(boolean enabled) {
        networkOptEnabled = enabled;
    }

    /**
     * The context is not used; the answer is the flag set by setNetworkOptEnabled, false before
     * any call.
     */
    public static boolean isNetworkOptEnabled(Context context) {
        return networkOptEnabled;
    }
}
