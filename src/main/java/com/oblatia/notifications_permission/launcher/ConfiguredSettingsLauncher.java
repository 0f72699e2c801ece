/*
 * Opens a settings activity whose package, class and extra keys all come from SettingsPageConfig
 * for the given context. It passes this app's package name and display name under those keys. It
 * returns false without trying when no activity name is configured, and also when starting the
 * intent throws.
 */
package com.oblatia.notifications_permission.launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.oblatia.notifications_permission.SettingsPageConfig;

/**
 * 跳转页可配置
 */
public class ConfiguredSettingsLauncher extends BaseSettingsLauncher {

    @Override
    public boolean open(Context context, String appName) {
        // An empty activity name means nothing is configured, so it returns early instead of
        // building an intent with no target.
        if (TextUtils.isEmpty(SettingsPageConfig.getActivityName(context))) {
            return false;
        }
        try {
            Intent intent = createIntent();
            intent.setClassName(SettingsPageConfig.getPackageName(context), SettingsPageConfig.getActivityName(context));
            // 包名
            intent.putExtra(SettingsPageConfig.getPackageExtraKey(context), context.getPackageName());
            // 应用的名字
            intent.putExtra(SettingsPageConfig.getAppNameExtraKey(context), appName);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
