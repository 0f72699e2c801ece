/*
 * Three separate checks on whether the user can be located, each returning false instead of
 * failing when no context is available; a full check needs all three.
 */
package com.oblatia.framework.ui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.oblatia.framework.context.AppContextHolder;

/**
 * Whether the app can locate the user: the location service exists, a provider is switched on,
 * and the app holds a location permission.
 */
public class LocationUtil {

    /**
     * Uses the app-wide context from AppContextHolder; true only when that context exists and
     * hands out a location service object.
     */
    public static boolean checkService() {
        Context context = AppContextHolder.getContext();
        return context != null && context.getSystemService(Context.LOCATION_SERVICE) != null;
    }

    public static boolean isLocationOpen(Context context) {
        if (context == null) {
            return false;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either provider counts: GPS off but network location on still reads as open.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean checkAuthority() {
        Context context = AppContextHolder.getContext();
        // Fine or coarse permission is enough; either one granted returns true.
        return context != null
                && (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);
    }
}
