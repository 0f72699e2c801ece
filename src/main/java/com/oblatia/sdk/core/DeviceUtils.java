package com.oblatia.sdk.core;

import android.content.Context;

/**
 * DeviceUtils2 under the name its source file had.
 */
public class DeviceUtils extends DeviceUtils2 {

    /** The form TravelerHttpProtocolHelper calls. */
    public static String getPlatform(Context context) {
        return getPlatform();
    }
}
