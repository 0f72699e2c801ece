/*
 * Wraps the sdk core LogUtils with tag decoration and a debug mode. Every level forwards to the
 * core logger with a tag from buildTag. Info, error, verbose, debug and fatal also call
 * recordDebugOnly. The two warning methods call throwIfDebug instead, so a warning throws to its
 * caller when debugEnabled is true.
 */
package com.oblatia.common.utils;

import android.os.Handler;

import com.oblatia.common.debug.DebugConfig;

import java.io.FileOutputStream;

/**
 * Log工具类
 *
 */
public class LogUtils {

    private static FileOutputStream logFileStream = null;
    private static Handler logHandler = null;
    /**
     * Read once when the class loads, so later changes to DebugConfig do not affect tags or
     * warning throws.
     */
    private static final boolean debugEnabled = DebugConfig.DebugSwitch.isEnabled();

    /**
     * Info级别日志
     */
    public static void logInfo(String tag, String msg) {

        com.oblatia.sdk.core.LogUtils.info(buildTag(tag), msg);
        recordDebugOnly(tag, msg, null);
    }

    /**
     * Error级别日志
     */
    public static void logError(String tag, String msg, Throwable throwable) {

        com.oblatia.sdk.core.LogUtils.error(buildTag(tag), msg, throwable);
        recordDebugOnly(tag, msg, throwable);
    }

    /**
     * Warning级别日志，debug环境下同时抛出RuntimeException
     */
    public static void logWarn(String tag, String msg) {

        com.oblatia.sdk.core.LogUtils.warn(buildTag(tag), msg);
        // The warning is logged first, so it is written even when the throw follows.
        throwIfDebug(msg, null);
    }

    /**
     * Warning with throwable级别日志，debug环境下同时抛出RuntimeException
     */
    public static void logWarnWithError(String tag, String msg, Throwable throwable) {
        com.oblatia.sdk.core.LogUtils.warn(buildTag(tag), msg, throwable);
        throwIfDebug(msg, throwable);
    }

    /**
     * debug环境下给tag加上前缀和当前线程名
     */
    private static String buildTag(String tag) {
        // Example with debug on: tag "Net" on thread "main" becomes "Yunqi_Net[main]". With debug
        // off the tag passes through unchanged, and a null tag becomes an empty string.
        final String yunqiTag = "Yunqi_";
        if (tag == null) {
            tag = "";
        }
        final String threadName = Thread.currentThread().getName();
        if (debugEnabled) {
            tag = yunqiTag + tag + "[" + threadName + "]";
        }
        return tag;
    }

    /**
     * Verbose级别日志
     */
    public static void logVerbose(String tag, String msg) {

        com.oblatia.sdk.core.LogUtils.verbose(buildTag(tag), msg);
        recordDebugOnly(tag, msg, null);
    }

    /**
     * Verbose with throwable 级别日志
     */
    public static void logVerboseWithError(String tag, String msg, Throwable throwable) {

        com.oblatia.sdk.core.LogUtils.verbose(buildTag(tag), msg, throwable);
        recordDebugOnly(tag, msg, throwable);
    }

    /**
     * 打印堆栈信息
     */
    public static void logStackTrace(String tag, String msg) {
        // A fresh Throwable carries the current stack, so the error log shows where this was
        // called from.
        logError(tag, msg, new Throwable());
    }


    /**
     * A RuntimeException is rethrown as is; any other throwable is wrapped with msg as the
     * message. With no throwable, a plain RuntimeException(msg) is thrown.
     */
    private static void throwIfDebug(String msg, Throwable throwable) {

        if (debugEnabled) {
            throw throwable != null ?
                (throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(msg, throwable)) :
                new RuntimeException(msg);
        }
    }

    /**
     * Debug级别日志
     */
    public static void logDebug(String tag, String msg) {

        com.oblatia.sdk.core.LogUtils.debug(buildTag(tag), msg);
        recordDebugOnly(tag, msg, null);
    }

    /**
     * Debug Throwable 级别日志
     */
    public static void logDebugWithError(String tag, String msg, Throwable throwable) {

        com.oblatia.sdk.core.LogUtils.debug(buildTag(tag), msg, throwable);
        recordDebugOnly(tag, msg, throwable);
    }

    /**
     * Fatal级别日志，表示致命错误
     */
    public static void logFatal(String tag, String msg) {

        com.oblatia.sdk.core.LogUtils.fatal(buildTag(tag), msg);
        recordDebugOnly(tag, msg, null);
    }

    /**
     * Fatal Throwable 级别日志
     */
    public static void logFatalWithError(String tag, String msg, Throwable throwable) {

        com.oblatia.sdk.core.LogUtils.fatal(buildTag(tag), msg, throwable);
        recordDebugOnly(tag, msg, throwable);
    }

    private static void recordDebugOnly(String tag, String msg, Throwable throwable) {

    }
}
