/*
 * Wraps LogUtils so that info and warn lines are written only when ConfigManager reports a dev or
 * test build, checked on every call. Arguments are concatenated with no separators, a null
 * argument appears as the text null, and empty results are dropped. The deprecated variants reach
 * logDirect behind the same check.
 */
package com.quavolix.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.sdk.core.LogUtils;

/**
 * 仅在日志开关打开时打印日志
 *
 */
public class LogUtil {

    /**
     * 打印Info级别日志，仅在日志开关打开时生效
     */
    public static void logInfo(String TAG, Object... objects) {
        if(!isLogEnabled()){
            return;
        }
        if (objects == null || objects.length == 0) {
            return;
        }
        // A null tag is replaced before it reaches LogUtils.
        if (TAG == null) {
            TAG = "UNKNOWN";
        }
        String AA = joinArgs(objects);
        // Arguments that are all empty strings, such as logInfo(TAG, "", ""), join to an empty
        // message that is dropped.
        if (TextUtils.isEmpty(AA)) {
            return;
        }
        LogUtils.i(TAG, AA);
    }

    /**
     * 打印Warn级别日志，仅在日志开关打开时生效
     */
    public static void logWarn(String TAG, Object... args) {
        if(!isLogEnabled()){
            return;
        }
        if (args == null || args.length == 0) {
            return;
        }
        if (TAG == null) {
            TAG = "UNKNOWN";
        }
        String AA = joinArgs(args);
        if (TextUtils.isEmpty(AA)) {
            return;
        }
        LogUtils.w(TAG, AA);
    }

    @NonNull
    private static String joinArgs(Object[] args) {
        StringBuilder builder = new StringBuilder();
        for (Object arg : args) {
            // For example, logInfo(TAG, "count=", 3, null) joins to count=3null.
            if (arg instanceof String) {
                builder.append((String) arg);
            } else {
                builder.append(arg == null ? "null" : arg.toString());
            }
        }
        return builder.length() == 0 ? "" : builder.toString();
    }

    public static boolean isLogEnabled(){
        // ConfigManager is fetched twice from the app-wide context; either flag enables logging.
        return ConfigManager.getInstance(AppContextHolder.getContext()).isDev()||ConfigManager.getInstance(AppContextHolder.getContext()).isTest();
    }

    /**
     * 请使用logInfo
     */
    @Deprecated
    public static void logDirect(String TAG, boolean warn, String logMsg) {
        if(!isLogEnabled()){
            return;
        }
        if (warn) {
            LogUtils.w(TAG, logMsg);
        } else {
            LogUtils.i(TAG, logMsg);
        }
    }

    @Deprecated
    private static void logJoined(String TAG, boolean warn, Object... args) {
        if (args == null) {
            return;
        }
        if (isLogEnabled()) {
            // logDirect repeats the enabled check and, unlike logInfo, logs an empty joined
            // message as is.
            logDirect(TAG, warn, joinArgs(args).toString());
        }
    }

    /**
     * 打印Info级别日志，请使用logInfo
     */
    @Deprecated
    public static void logDeprecatedInfo(String TAG, Object... args) {
        logJoined(TAG, false, args);
    }
}
