/*
 * Identifies particular Huawei devices by reading Build device, model and manufacturer values, and
 * tests whether the screen's aspect ratio is close to square. A holder-class singleton gives
 * callers one shared instance; the instance keeps no fields, so every call reads fresh values.
 */
package com.quavolix.utils;

import android.content.Context;
import android.os.Build;

import com.oblatia.sdk.core.DeviceUtils2;

public class DeviceModelUtil {

    private static class SingletonHolder {
        private static DeviceModelUtil INSTANCE = new DeviceModelUtil();
    }

    public static DeviceModelUtil getInstance() {
        return DeviceModelUtil.SingletonHolder.INSTANCE;
    }

    private DeviceModelUtil() {
    }

    /**
     * True when the manufacturer is Huawei and the device code is one of five codes, each compared
     * case-insensitively.
     */
    private boolean isHuaweiTahChipDevice() {
        String device = Build.DEVICE;
        String manufacture = Build.MANUFACTURER;

        if ("HUAWEI".equalsIgnoreCase(manufacture)) {
            if ("HWTAH".equalsIgnoreCase(device)
                    || "HWTAH-C".equalsIgnoreCase(device)
                    || "unknownRLI".equalsIgnoreCase(device)
                    || "unknownRHA".equalsIgnoreCase(device)
                    || "HWALT".equalsIgnoreCase(device)) {
                return true;
            }
        }

        // This device code matches whatever manufacturer is reported, unlike the five codes above.
        if ("HWALT-B".equalsIgnoreCase(device)) {
            return true;
        }

        return false;

    }

    private boolean isHuaweiTahModel() {
        String model = Build.MODEL;
        String manufacture = Build.MANUFACTURER;
        if ("HUAWEI".equalsIgnoreCase(manufacture)
                && ("TAH-AN00".equalsIgnoreCase(model)
                || "TAH-N29".equalsIgnoreCase(model)
                || "TAH-AN00m".equalsIgnoreCase(model)
                || "TAH-N29m".equalsIgnoreCase(model)
                || "RLI-AN00".equalsIgnoreCase(model)
                || "RLI-N29".equalsIgnoreCase(model)
                || "RHA-AN00m".equalsIgnoreCase(model)
                || "RHA-N29m".equalsIgnoreCase(model))) {
            return true;
        }

        return false;
    }


    /**
     * True when either the device-code check or the model-name check matches.
     */
    public boolean isHuaweiSpecialDevice() {
        return isHuaweiTahChipDevice() || isHuaweiTahModel();
    }

    public boolean isWideScreen(Context context) {
        int screenWidth = DeviceUtils2.getScreenWidth(context);
        int screenHeight = DeviceUtils2.getRealScreenHeight(context);
        // Width over real height, divided as floats: 1600x1800 gives about 0.89 and counts as
        // wide, while 1080x2400 gives 0.45 and does not. A zero height gives infinity or NaN
        // instead of throwing.
        return (float) screenWidth / screenHeight >= 0.8;
    }
}
