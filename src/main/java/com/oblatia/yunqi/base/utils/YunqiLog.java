/*
 * Routes log calls at five levels to the common LogUtils writer and to every registered
 * LogListener, with the matching LogListener priority. The level methods verbose, debug, info,
 * warn and error each check isLoggable, then write the message and dispatch it to listeners (for
 * error with a throwable, listeners come first), and d and e delegate to them. debugIfEnabled adds
 * a gate on a debug switch and a stored flag, and debugWithStack sends listeners a fresh Throwable
 * that carries the call site. The listener list is shared static state used from any thread.
 */
package com.oblatia.yunqi.base.utils;

import com.oblatia.common.debug.DebugConfig;
import com.oblatia.common.utils.LogUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.utils.debug.DebugKvStore;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云雀日志
 */
public class YunqiLog {

    // 存储所有注册的日志监听器
    private static final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * 添加日志监听器（线程安全）
     */
    public static void addListener(LogListener listener) {
        // Duplicates are allowed, so a listener added twice receives each entry twice; the
        // copy-on-write list lets registration happen while another thread is dispatching.
        listeners.add(listener);
    }


    // DEBUG 级别日志
    public static void d(String tag, String message) {
        // Short aliases: d goes to debug, and e goes to error with a throwable.
        debug(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        error(tag, message, tr);
    }

    public static void debug(String tag, String message) {
        if (!isLoggable(tag)) return;
        LogUtils.logInfo(tag, message);
        dispatchToListeners(LogListener.DEBUG, tag, message, null);
    }

    public static void debug(String tag, String message, Throwable tr) {
        if (!isLoggable(tag)) return;
        LogUtils.logError(tag, message, tr);
        dispatchToListeners(LogListener.DEBUG, tag, message, tr);
    }

    // ERROR 级别日志
    public static void error(String tag, String message) {
        if (!isLoggable(tag)) return;
        LogUtils.logWarn(tag, message);
        dispatchToListeners(LogListener.ERROR, tag, message, null);
    }

    public static void error(String tag, String message, Throwable tr) {
        if (!isLoggable(tag)) return;
        // Here listeners receive the entry before LogUtils writes it, the reverse of the other
        // methods, so a listener that throws stops the write.
        dispatchToListeners(LogListener.ERROR, tag, message, tr);
        LogUtils.logWarnWithError(tag, message, tr);
    }

    // 内部方法：分发日志到所有监听器
    private static void dispatchToListeners(int priority, String tag, String message, Throwable tr) {
        // Listeners run synchronously on the caller's thread in registration order; an exception
        // from one propagates out of the log call and skips the rest.
        for (LogListener listener : listeners) {
            listener.onLog(priority, tag, message, tr);
        }
    }


    /**
     * 仅当 "云雀 Hf 日志" 开启时输出 DEBUG 级别日志
     */
    public static void debugIfEnabled(String tag, String message) {
        // The switch and stored flag are checked on every call, and isLoggable is checked again
        // inside debug.
        if (isDebugLogEnabled()) {
            debug(tag, message);
        }
    }

    /**
     * 仅当 "云雀 Hf 日志" 开启时输出 DEBUG 级别日志（带异常）
     */
    public static void debugIfEnabled(String tag, String message, Throwable tr) {
        if (isDebugLogEnabled()) {
            debug(tag, message, tr);
        }
    }

    public static void info(String tag, String message) {
        if (!isLoggable(tag)) return;
        LogUtils.logVerbose(tag, message);
        dispatchToListeners(LogListener.INFO, tag, message, null);
    }

    public static void info(String tag, String message, Throwable tr) {
        if (!isLoggable(tag)) return;
        LogUtils.logVerboseWithError(tag, message, tr);
        dispatchToListeners(LogListener.INFO, tag, message, tr);
    }


    /**
     * 调试开关开启且 "云雀日志" 开启时返回 true
     */
    private static boolean isDebugLogEnabled() {
        // Both conditions must hold; the stored flag defaults to false when it was never set, and
        // the store is looked up through the application context on each call.
        return DebugConfig.debugSwitch.isEnabled()
                && DebugKvStore.getInstance(AppContextHolder.getContext()).getBoolean("yunyu_hf_log", false);
    }


    /**
     * 打印包含堆栈信息的DEBUG日志
     */
    public static void debugWithStack(String tag, String message) {
        if (!isLoggable(tag)) return;
        LogUtils.logStackTrace(tag, message);
        // The Throwable is created here, so its stack trace points at this method and its caller,
        // letting listeners see where the call came from.
        dispatchToListeners(LogListener.DEBUG, tag, message, new Throwable());
    }

    // VERBOSE 级别日志
    public static void verbose(String tag, String message) {
        if (!isLoggable(tag)) return;
        LogUtils.logDebug(tag, message);
        dispatchToListeners(LogListener.VERBOSE, tag, message, null);
    }

    public static void verbose(String tag, String message, Throwable tr) {
        if (!isLoggable(tag)) return;
        LogUtils.logDebugWithError(tag, message, tr);
        dispatchToListeners(LogListener.VERBOSE, tag, message, tr);
    }

    // WARN 级别日志
    public static void warn(String tag, String message) {
        if (!isLoggable(tag)) return;
        LogUtils.logFatal(tag, message);
        dispatchToListeners(LogListener.WARN, tag, message, null);
    }

    public static void warn(String tag, String message, Throwable tr) {
        if (!isLoggable(tag)) return;
        LogUtils.logFatalWithError(tag, message, tr);
        dispatchToListeners(LogListener.WARN, tag, message, tr);
    }

    // 日志过滤检查
    private static boolean isLoggable(String tag) {
        // Returns true for every tag, so none of the level methods return early.
        return true;
    }

}
