/*
 * Chooses a notification-settings launcher by Build.MANUFACTURER, compared without regard to case.
 * Each of the two manufacturer strings it checks maps to its own vendor launcher, and every other
 * maker gets DefaultSettingsLauncher. Each call creates a new instance.
 */
package com.oblatia.notifications_permission;

import android.os.Build;

import com.oblatia.notifications_permission.launcher.ColorOsSettingsLauncher;
import com.oblatia.notifications_permission.launcher.DefaultSettingsLauncher;
import com.oblatia.notifications_permission.launcher.SettingsLauncher;
import com.oblatia.notifications_permission.launcher.XiaomiSettingsLauncher;

/**
 * 汇总各大主流系统跳转，按厂商选择跳转方式
 */
public class NotificationSettingsFactory {

    public static SettingsLauncher createSettingsLauncher() {
        if (Build.MANUFACTURER.equalsIgnoreCase("oppo")) {
            return new ColorOsSettingsLauncher();
        }
        if (Build.MANUFACTURER.equalsIgnoreCase("xiaomi")) {
            return new XiaomiSettingsLauncher();
        }
        return new DefaultSettingsLauncher();
    }

}
