package com.oblatia.framework.ui.widecolor;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Build;

/**
 * Whether an activity's screen shows wide colour gamut content, which the window then uses.
 */
public class WideColorManager {
    private static final WideColorManager INSTANCE = new WideColorManager();

    public static WideColorManager getInstance() {
        return INSTANCE;
    }

    public boolean isSupported(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        Configuration configuration = activity.getResources().getConfiguration();
        return configuration.isScreenWideColorGamut();
    }
}
