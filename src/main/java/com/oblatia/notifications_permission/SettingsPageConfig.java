package com.oblatia.notifications_permission;

import android.content.Context;

import com.oblatia.taking.doctor.R;

/**
 * The notification settings page that ConfiguredSettingsLauncher opens, set in the app's
 * resources (push_socket_strings.xml): its package and activity, and the extra keys under which
 * it takes the package name and the app name. An empty activity means no page is configured.
 */
public class SettingsPageConfig {

    public static String getPackageName(Context context) {
        return context.getString(R.string.notifications_settings_package);
    }

    public static String getActivityName(Context context) {
        return context.getString(R.string.notifications_settings_activity);
    }

    public static String getPackageExtraKey(Context context) {
        return context.getString(R.string.notifications_settings_package_extra);
    }

    public static String getAppNameExtraKey(Context context) {
        return context.getString(R.string.notifications_settings_app_name_extra);
    }
}
