package com.oblatia.ecobase.utils;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * The device facts the shop reports, from the app's device helpers.
 */
public class DeviceUtils {

    public static String getDeviceId() {
        return DeviceUtils2.getDeviceId(AppContextHolder.getContext());
    }

    public static String getOperatorName(Context context) {
        return NetworkUtil.getOperatorName(context);
    }
}
