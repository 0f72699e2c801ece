/*
 * Wraps LogUtils so that info, debug and warn messages print only after setEnabled(true); the flag
 * is static and off at start.
 */
package com.quavolix.wukong.util;

import com.oblatia.sdk.core.LogUtils;

public class DebugLog2 {
    private static boolean enabled = false;

    public static void info(String tag, String msgFormat, Object... args) {
        if (enabled) {
            LogUtils.info(tag, msgFormat, args);
        }
    }

    public static void debug(String tag, String msgFormat, Object... args) {
        if (enabled) {
            LogUtils.debug(tag, msgFormat, args);
        }
    }

    public static void warn(String tag, String msgFormat, Object... args) {
        if (enabled) {
            LogUtils.warn(tag, msgFormat, args);
        }
    }

    /**
     * 设置日志打印状态，默认false
     *
     * @param bool
     */
    public static void setEnabled(boolean bool) {
        enabled = bool;
    }
}
