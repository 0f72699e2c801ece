/*
 * Classifies the device screen from system features and the current pixel size, both read through
 * the app-wide context. The fold check reaches an OplusFeatureConfigManager class by reflection
 * and returns false when the lookup fails.
 */
package com.quavolix.utils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.DeviceUtils2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ScreenTypeUtil {

    public static boolean isLargeScreenLandscape() {
        boolean isLargeScreenLand = AppContextHolder.getContext().getPackageManager().hasSystemFeature("oplus.feature.largescreen.land");
        // The size check runs only when the feature flag is absent.
        if (!isLargeScreenLand) {
            int screenWidth = DeviceUtils2.getScreenWidth(AppContextHolder.getContext());
            int screenHeight = DeviceUtils2.getScreenHeight(AppContextHolder.getContext());
            // 特定的 1800x1700 横屏尺寸也视为大屏横屏
            if (screenWidth > screenHeight && screenWidth == 1800 && screenHeight == 1700) {
                isLargeScreenLand = true;
            }
        }
        return isLargeScreenLand;
    }

    public static boolean isNearSquareScreen() {
        int screenWidth = DeviceUtils2.getScreenWidth(AppContextHolder.getContext());
        int screenHeight = DeviceUtils2.getScreenHeight(AppContextHolder.getContext());
        // True in landscape, for a square screen, or when height exceeds width by less than dip2px
        // of 70 dp. If that is 210 px, 1800x1980 (gap 180) qualifies and 1080x2400 (gap 1320) does
        // not.
        return screenWidth > screenHeight
                || (screenHeight - screenWidth) < DeviceUtils2.dip2px(AppContextHolder.getContext(), 70);
    }

    public static boolean isOplusLargeScreen() {
        return AppContextHolder.getContext().getPackageManager().hasSystemFeature("oplus.feature.largescreen");
    }

    /**
     * 是否为ColorOs系统折叠屏
     */
    public static boolean isOplusFoldDevice() {
        boolean result = false;
        try {
            Class clz = Class.forName("com.oplus.content.OplusFeatureConfigManager");
            // getInstance is invoked with a null receiver, as for a static method.
            Object instance = clz.getMethod("getInstance").invoke(null);
            Method hasFeature = clz.getDeclaredMethod("hasFeature", String.class);
            Object retObj = hasFeature.invoke(instance, "oplus.hardware.type.fold");
            // Any return value that is not a Boolean keeps the false default.
            if (retObj instanceof Boolean) {
                result = (Boolean) retObj;
            }
        } catch (ClassNotFoundException|NoSuchMethodException|InvocationTargetException|IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }


}
