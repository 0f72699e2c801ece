package com.oblatia.ecobase.utils;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import com.oblatia.framework.permission.PermissionManager;

/**
 * Which sign-in reminders the user has on: system notifications, and calendar reminders (the
 * calendar permission plus the sign calendar switch the web page turns on).
 */
public class ReminderSettingUtils {

    public static boolean isSystemMsgOpen(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public static boolean isCalendarTipOpen(Context context) {
        return PermissionManager.getInstance().hasPermission(context, "android.permission.WRITE_CALENDAR")
                && ConfigStore.getInstance().getBoolean("eco_open_sign_calendar", false);
    }
}
