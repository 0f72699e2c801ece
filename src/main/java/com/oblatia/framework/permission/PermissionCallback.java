package com.oblatia.framework.permission;

/**
 * Answer to a permission request.
 */
public interface PermissionCallback {
    void onGranted();

    /**
     * @param permission the first permission that was refused
     */
    void onDenied(String permission);
}
