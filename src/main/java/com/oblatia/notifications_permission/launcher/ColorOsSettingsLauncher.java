/*
 * Opens a vendor notification-settings activity by explicit package and class name, passing this
 * app's package name and the given display name as extras. Any exception thrown while building or
 * starting the intent, such as the activity not existing on the device, is caught and returned as
 * false, which lets the caller fall back to another launcher.
 */
package com.oblatia.notifications_permission.launcher;

import android.content.Context;
import android.content.Intent;

/**
 * Oppo（ColorOS）通知设置页跳转
 */
public class ColorOsSettingsLauncher extends BaseSettingsLauncher {

    private static final String PACKAGE_NAME = "com.coloros.notificationmanager";
    private static final String ACTIVITY_NAME = "com.coloros.notificationmanager.AppDetailPreferenceActivity";

    @Override
    public boolean open(Context context, String appName) {
        try {
            Intent intent = createIntent();
            intent.setClassName(PACKAGE_NAME, ACTIVITY_NAME);
            // 包名
            intent.putExtra("pkg_name", context.getPackageName());
            // 应用的名字
            intent.putExtra("app_name", appName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
