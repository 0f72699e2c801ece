package com.oblatia.yunqi.base.utils;

/**
 * 日志监听器接口
 */
public interface LogListener {
    // 日志优先级常量
    int VERBOSE = 2;
    /**
     * These values equal the android.util.Log priority constants, from VERBOSE 2 to ERROR 6.
     */
    int DEBUG = 3;
    int INFO = 4;
    int WARN = 5;
    int ERROR = 6;

    /**
     * 日志回调方法
     *
     * @param priority 日志优先级
     * @param tag      日志标签
     * @param message  日志消息
     * @param throwable 可能的异常信息（可能为null）
     */
    void onLog(int priority, String tag, String message, Throwable throwable);
}
