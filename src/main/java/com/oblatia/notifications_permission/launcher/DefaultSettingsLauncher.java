/*
 * Opens the system's notification settings page for this app, named by its package. The base class
 * starts it with the new-task flag and logs and reports false when it can't start.
 */
package com.oblatia.notifications_permission.launcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The system's notification settings page of this app.
 */
public class DefaultSettingsLauncher extends BaseSettingsLauncher {

    @Override
    protected Intent settingsIntent(Context context) {
        return createIntent().setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
    }
}
