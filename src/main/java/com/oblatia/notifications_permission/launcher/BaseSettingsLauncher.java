package com.oblatia.notifications_permission.launcher;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * The last resort: the system settings screen. Its intents start a new task, since the context may
 * be the application's. Subclasses name another page in settingsIntent; open reports false when it
 * can't be started.
 */
public class BaseSettingsLauncher implements SettingsLauncher {

    protected Intent createIntent() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    protected Intent settingsIntent(Context context) {
        return createIntent().setAction(Settings.ACTION_SETTINGS);
    }

    @Override
    public boolean open(Context context, String appName) {
        try {
            context.startActivity(settingsIntent(context));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
