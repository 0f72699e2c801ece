package com.oblatia.sdk.core;

import android.content.Context;
import android.provider.Settings;

/**
 * Screen height mode: with gesture navigation there is no navigation bar, so pages use the real
 * screen height.
 */
public class DisplayModeUtils {
    private static final int NAVIGATION_MODE_GESTURAL = 2;

    public static boolean useRealHeight(Context context) {
        try {
            return Settings.Secure.getInt(context.getContentResolver(), "navigation_mode", 0) == NAVIGATION_MODE_GESTURAL;
        } catch (Exception e) {
            return false;
        }
    }
}
