/*
 * Each check runs against the application context from AppContextHolder and reports false when
 * that context is null. Composite checks are built from hasPermission. Refusal checks need an
 * Activity, because only it can report the rationale flag. The settings openers share start, which
 * handles non-activity contexts and swallows launch failures. Several methods only forward to
 * another.
 */
package com.oblatia.framework.ui.gray;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.oblatia.framework.context.AppContextHolder;

/** Runtime permission checks of the app, and the system screens that change them. */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    public static boolean hasPermission(String permission) {
        Context context = AppContextHolder.getContext();
        // A null context, such as one read before the holder is filled, or a null permission name
        // reports not granted instead of throwing.
        return context != null && permission != null
                && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasCameraPermission() {
        return hasPermission(Manifest.permission.CAMERA);
    }

    public static boolean hasRecordAudioPermission() {
        return hasPermission(Manifest.permission.RECORD_AUDIO);
    }

    public static boolean hasRecordPermission() {
        return hasRecordAudioPermission();
    }

    public static boolean hasCalendarPermission() {
        // Both read and write must be granted; holding only one reports false.
        return hasPermission(Manifest.permission.READ_CALENDAR) && hasPermission(Manifest.permission.WRITE_CALENDAR);
    }

    public static boolean hasLocationPermission() {
        // Either fine or coarse is enough, so coarse alone reports true.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION) || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Before Android 10 any location permission covers the background too. */
    public static boolean hasBackgroundLocationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return hasLocationPermission();
        }
        // From Android 10 on, background access is a separate permission, checked without regard
        // to the foreground ones.
        return hasPermission(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /** True once the user has turned the permission down (the system would explain it now). */
    private static boolean isRefused(Activity activity, String permission) {
        // The rationale flag is false before the first request and after the user picks "don't ask
        // again", so this is true only after a denial that still allows asking.
        return activity != null && !hasPermission(permission) && activity.shouldShowRequestPermissionRationale(permission);
    }

    public static boolean isCameraPermissionRefused(Activity activity) {
        return isRefused(activity, Manifest.permission.CAMERA);
    }

    public static boolean isRecordPermissionRefused(Activity activity) {
        return isRefused(activity, Manifest.permission.RECORD_AUDIO);
    }

    public static boolean canDrawOverlays(Context context) {
        return context != null && Settings.canDrawOverlays(context);
    }

    public static boolean hasOverlayPermission(Context context) {
        return canDrawOverlays(context);
    }

    public static boolean isGpsEnabled(Context context) {
        try {
            LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing LocationManager, or any exception, including from a null context, reads as
            // GPS off.
            return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (Exception e) {
            return false;
        }
    }

    /** Logs whether the app holds a location permission. */
    public static boolean checkPermission(Context context) {
        // The context argument is not used; the check runs on the holder's context.
        boolean granted = hasLocationPermission();
        Log.d(TAG, "location permission: " + granted);
        return granted;
    }

    /** Logs whether the location service is on. */
    public static boolean checkLocationService() {
        boolean enabled = isGpsEnabled(AppContextHolder.getContext());
        Log.d(TAG, "location service: " + enabled);
        return enabled;
    }

    private static void start(Context context, Intent intent) {
        if (context == null) {
            return;
        }
        if (!(context instanceof Activity)) {
            // An activity started from a non-Activity context needs a new task, otherwise
            // startActivity throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // If no screen handles the intent, the exception is printed and ignored.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The app's page in the system settings. */
    public static void openPermissionSettings(Context context) {
        if (context == null) {
            return;
        }
        // Uri.fromParts builds "package:" plus this app's package name, which selects this app's
        // own details page.
        start(context, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null)));
    }

    public static void openPermissionSetting(Context context) {
        openPermissionSettings(context);
    }

    /** The system page for drawing over other apps. */
    public static void openOverlaySettings(Context context) {
        if (context == null) {
            return;
        }
        // Same package uri as above, here parsed from text, so the overlay screen opens on this
        // app's entry.
        start(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName())));
    }
}
