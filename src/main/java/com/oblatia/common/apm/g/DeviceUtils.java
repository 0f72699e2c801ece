/*
 * Plain platform calls that the woven device-info closures proceed into: each static helper
 * performs one system-service lookup, content query, or telephony or wifi read and returns its
 * result unchanged. The extra JoinPoint parameter is ignored and only matches the closures'
 * argument list. Five of the six service lookups delegate to lookupService with the caller's
 * context, while the wifi lookup passes the application context.
 */
package com.oblatia.common.apm.g;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import org.aspectj.lang.JoinPoint;

/**
 * The platform calls behind APM's woven device-info closures: each performs the real call the
 * closure proceeds to. The JoinPoint keeps the closures' argument layout and is unused.
 */
public class DeviceUtils {

    /**
     * The single place where getSystemService is called, so every lookup variant shares it.
     */
    static Object lookupService(Context context, String name) {
        return context.getSystemService(name);
    }

    static final Object lookupConnectivityService(Context context, String name, JoinPoint point) {
        return lookupService(context, name);
    }

    static final Object lookupDeviceService(Context context, String name, JoinPoint point) {
        return lookupService(context, name);
    }

    static final Object lookupPhoneService(Context context, String name, JoinPoint point) {
        return lookupService(context, name);
    }

    static final Object lookupSystemService(Context context, String name, JoinPoint point) {
        return lookupService(context, name);
    }

    static final Object lookupWifiService(Context context, String name, JoinPoint point) {
        // The wifi service is fetched from the application context so the returned manager does
        // not hold on to an Activity.
        return lookupService(context.getApplicationContext(), name);
    }

    static final Object lookupWindowService(Context context, String name, JoinPoint point) {
        return lookupService(context, name);
    }

    static final Cursor queryContent(ContentResolver resolver, Uri uri, String[] projection, String selection,
                                     String[] selectionArgs, String sortOrder, JoinPoint point) {
        // Returns whatever the resolver gives, which can be null, and the caller owns closing the
        // Cursor.
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    static final String queryTelephony(TelephonyManager manager, JoinPoint point) {
        return manager.getNetworkOperatorName();
    }

    /**
     * The raw int from getDataState, one of TelephonyManager's DATA_ connection-state constants.
     */
    static final int readDataState(TelephonyManager manager, JoinPoint point) {
        return manager.getDataState();
    }

    static final String readTelephonyId(TelephonyManager manager, JoinPoint point) {
        return manager.getSimOperator();
    }

    static final String readTelephonyInfo(TelephonyManager manager, JoinPoint point) {
        return manager.getNetworkOperator();
    }

    static final int readTelephonyState(TelephonyManager manager, JoinPoint point) {
        return manager.getSimState();
    }

    static final String readTelephonyValue(TelephonyManager manager, JoinPoint point) {
        return manager.getSimCountryIso();
    }

    static final String readWifiInfo(WifiInfo info, JoinPoint point) {
        return info.getSSID();
    }
}
