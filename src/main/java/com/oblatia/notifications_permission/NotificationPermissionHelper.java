/*
 * Static entry points that check whether the app may post notifications and that open the system
 * notification settings page. Several method names are aliases that delegate to
 * isNotificationEnabled or openNotificationSettings. Opening first tries the launcher chosen by
 * NotificationSettingsFactory, then DefaultSettingsLauncher, then BaseSettingsLauncher, and stops
 * after the first one that reports success.
 */
package com.oblatia.notifications_permission;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.oblatia.notifications_permission.launcher.BaseSettingsLauncher;
import com.oblatia.notifications_permission.launcher.DefaultSettingsLauncher;
import com.oblatia.notifications_permission.launcher.SettingsLauncher;

public class NotificationPermissionHelper {

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isEnabled(Context context) {
        return isNotificationEnabled(context);
    }

    public static boolean getNotificationEnable(Context context) {
        return isNotificationEnabled(context);
    }

    public static void openSettings(Context context, String appName) {
        openNotificationSettings(context, appName);
    }

    public static void openNotificationSetting(Context context, String appName) {
        openNotificationSettings(context, appName);
    }

    public static void openNotificationSettings(Context context, String appName) {
        SettingsLauncher settingsLauncher = NotificationSettingsFactory.createSettingsLauncher();
        boolean res = settingsLauncher.open(context, appName);
        if (!res) {
            // Skips the default launcher when the factory already returned one, so that launcher
            // is not tried twice after it has failed.
            if (!(settingsLauncher instanceof DefaultSettingsLauncher)) {
                res = new DefaultSettingsLauncher().open(context, appName);
            }

            if (!res) {
                // Last fallback; its return value is not checked.
                new BaseSettingsLauncher().open(context, appName);
            }
        }
    }

}
