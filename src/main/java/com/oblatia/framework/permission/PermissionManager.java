package com.oblatia.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Checks and requests runtime permissions. The activity hands its onRequestPermissionsResult to
 * dispatchResult, which answers the pending request.
 */
public class PermissionManager {
    public static final int REQUEST_CODE = 0x5e1;
    private static volatile PermissionManager instance;
    private PermissionCallback pending;

    public static PermissionManager getInstance() {
        if (instance == null) {
            synchronized (PermissionManager.class) {
                if (instance == null) {
                    instance = new PermissionManager();
                }
            }
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkPermission(Context context, String permission) {
        return hasPermission(context, permission);
    }

    public boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (!hasPermission(context, permission)) {
                return false;
            }
        }
        return true;
    }

    /** From a non-screen context the front screen asks; with none the permission is denied. */
    public void requestPermissions(Context context, String[] permissions, PermissionCallback callback) {
        Activity activity = context instanceof Activity ? (Activity) context
                : com.oblatia.framework.lifecycle.ActivityStackManager.getInstance().getTopActivity();
        if (activity != null) {
            requestPermissions(activity, permissions, false, callback);
        } else if (callback != null && !hasPermissions(context, permissions)) {
            callback.onDenied(permissions.length > 0 ? permissions[0] : null);
        } else if (callback != null) {
            callback.onGranted();
        }
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        requestPermissions(activity, permissions, false, callback);
    }

    /**
     * Answers at once when everything is granted; otherwise asks for the missing permissions.
     */
    public void requestPermissions(Activity activity, String[] permissions, boolean showPermissionTip, PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        pending = callback;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void dispatchResult(String[] permissions, int[] grantResults) {
        PermissionCallback callback = pending;
        pending = null;
        if (callback == null) {
            return;
        }
        if (grantResults.length == 0) {
            callback.onDenied(permissions.length > 0 ? permissions[0] : null);
            return;
        }
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied(permissions[i]);
                return;
            }
        }
        callback.onGranted();
    }
}
