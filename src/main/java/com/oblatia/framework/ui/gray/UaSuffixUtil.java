package com.oblatia.framework.ui.gray;

import android.content.Context;

/**
 * The user agent's device suffix under the name the request headers use:
 * DeviceInfoHelper.getDeviceSuffix.
 */
public class UaSuffixUtil {
    public static String getSuffix(Context context) {
        return DeviceInfoHelper.getDeviceSuffix(context);
    }
}
