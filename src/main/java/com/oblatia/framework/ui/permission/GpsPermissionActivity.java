/*
 * Gets location ready for a caller in a see-through activity. enterActivity parks the callback in
 * a static field, and onCreate sends the user to the location settings while GPS is off. The
 * return from there, or from the background-location prompt, leads to finishWith, which hands the
 * callback one boolean and closes.
 */
package com.oblatia.framework.ui.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.ui.gray.PermissionUtil;

/**
 * A see-through screen that gets location ready for a page: it opens the system location settings
 * while GPS is off, then asks for background location where that is still missing, and hands the
 * callback true when GPS is on and background location is granted, else false.
 */
public class GpsPermissionActivity extends Activity {
    static final int REQUEST_GPS = 1;
    static final int REQUEST_BACKGROUND = 2;
    /**
     * Static so the callback crosses the launch; only one is held, so a second enterActivity
     * replaces the first one's callback.
     */
    private static ResultCallback pendingCallback;

    public static void enterActivity(Context context, ResultCallback callback) {
        pendingCallback = callback;
        Intent intent = new Intent(context, GpsPermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the settings screen or the permission prompt is already running and its
        // result still arrives here, so nothing is asked again.
        if (savedInstanceState != null) {
            return;
        }
        if (!PermissionUtil.isGpsEnabled(this)) {
            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), REQUEST_GPS);
        } else {
            askBackgroundLocation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The settings screen gives no useful result code, so GPS is checked again instead.
        if (requestCode == REQUEST_GPS) {
            if (PermissionUtil.isGpsEnabled(this)) {
                askBackgroundLocation();
            } else {
                finishWith(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_BACKGROUND) {
            // Answers from the current state, not from grantResults, so GPS switched off meanwhile
            // also gives false.
            finishWith(PermissionUtil.isGpsEnabled(this) && PermissionUtil.hasBackgroundLocationPermission());
        }
    }

    private void askBackgroundLocation() {
        // Below Android 10 there is no separate background-location permission to request, so
        // PermissionUtil's current answer is handed on.
        if (PermissionUtil.hasBackgroundLocationPermission() || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            finishWith(PermissionUtil.hasBackgroundLocationPermission());
        } else {
            requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_BACKGROUND);
        }
    }

    private void finishWith(boolean open) {
        // Cleared before the call, so the callback is told at most once.
        ResultCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onResult(open);
        }
        finish();
    }
}
