/*
 * Adds checks for each mobile generation on top of NetworkUtil's getNetworkType. 2G and 3G compare
 * that type directly. A TYPE_4G result is split further by asking ConnectivityManager whether the
 * active network's subtype is NR.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * NetworkUtil under an older name, with checks for each mobile generation.
 */
public class ConnectionUtils extends NetworkUtil {

    public static boolean is2G(Context context) {
        return getNetworkType(context) == TYPE_2G;
    }

    public static boolean is3G(Context context) {
        return getNetworkType(context) == TYPE_3G;
    }

    public static boolean is4G(Context context) {
        // A TYPE_4G connection whose subtype is NR counts as 5G, so it is not reported as 4G as
        // well.
        return getNetworkType(context) == TYPE_4G && !is5G(context);
    }

    public static boolean is5G(Context context) {
        if (getNetworkType(context) != TYPE_4G) {
            return false;
        }
        NetworkInfo info = ((ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.getSubtype() == TelephonyManager.NETWORK_TYPE_NR;
    }
}
