package com.oblatia.notifications_permission.launcher;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Xiaomi (MIUI): this app's details page, which holds its notification switches.
 */
public class XiaomiSettingsLauncher extends BaseSettingsLauncher {

    @Override
    protected Intent settingsIntent(Context context) {
        return createIntent().setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null));
    }
}
