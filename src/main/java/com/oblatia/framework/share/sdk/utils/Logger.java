/*
 * Thin wrappers over LogUtils. The one-argument methods log under the fixed tag, while debug and
 * the two-argument error take the caller's tag. d and debug log at debug level, and i and info log
 * at info level.
 */
package com.oblatia.framework.share.sdk.utils;

import com.oblatia.sdk.core.LogUtils;

/**
 * The share SDK layer's log, under the tag "QuavolixShare" unless one is given.
 */
public final class Logger {
    private static final String TAG = "QuavolixShare";

    private Logger() {
    }

    public static void d(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void i(String msg) {
        LogUtils.i(TAG, msg);
    }

    public static void info(String msg) {
        LogUtils.i(TAG, msg);
    }

    public static void warn(String msg) {
        LogUtils.w(TAG, msg);
    }

    public static void error(String msg) {
        LogUtils.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        LogUtils.e(tag, msg);
    }
}
