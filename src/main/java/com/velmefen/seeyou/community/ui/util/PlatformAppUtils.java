/*
 * Static helpers that read the configured platform app id and a global app flag, and use them to
 * pick a default text size and to test platform groups. Nothing is cached, so each call reads the
 * current config again. The private constructor keeps the class from being instantiated.
 */
package com.velmefen.seeyou.community.ui.util;

import com.oblatia.app.common.config.CommonConfigController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.DeviceUtils2;

/**
 * 平台工具类
 */

public class PlatformAppUtils {

    private static final String PLATFORM_ID_1 = "1";
    private static final String PLATFORM_ID_2 = "2";
    private static final String PLATFORM_ID_8 = "8";

    private PlatformAppUtils() {
    }

    /**
     * 获取平台APP ID
     */
    private static String getPlatformAppId() {
        return CommonConfigController.getInstance().getPlatFormAppId();
    }

    /**
     * 获取通用字号
     */
    public static int getDefaultTextPx() {
        // 12dp when the app flag is on, otherwise 10dp, converted to pixels for the current
        // context's density.
        return DeviceUtils2.dpToPx(AppContextHolder.getContext(), isAppFlagEnabled() ? 12.0F : 10.0F);
    }

    /**
     * 是否 APP flag
     */
    public static boolean isAppFlagEnabled() {
        return com.oblatia.framework.common.AppCommon.isEnabled();
    }

    /**
     * 平台ID是否为2或8
     */
    public static boolean isPlatformIdTwoOrEight() {
        // Compares from the constant side, so a null platform id gives false instead of throwing;
        // the config is read once for each comparison.
        return PlatformAppUtils.PLATFORM_ID_2.equals(getPlatformAppId()) || PlatformAppUtils.PLATFORM_ID_8.equals(getPlatformAppId());
    }

    /**
     * Matches any of "4", "2", "5", "7", "8" or "14", which includes both ids checked by
     * isPlatformIdTwoOrEight. Here equals is called on the config value itself, so that value must
     * be non-null.
     */
    public static boolean isSpecialPlatform() {
        String platformId = CommonConfigController.getInstance().getPlatFormAppId();
        return platformId.equals("4")
                || platformId.equals("2")
                || platformId.equals("5")
                || platformId.equals("7")
                || platformId.equals("8")
                || platformId.equals("14");
    }
}
