package com.oblatia.yunqi.base.debug;

import com.oblatia.common.debug.DebugConfig;
import com.oblatia.sdk.core.LogUtils;

public class DebugLog2 {
    /**
     * This is read once when the class loads, so changing the debug switch later does not change
     * logError.
     */
    private static final boolean debugEnabled = DebugConfig.DebugSwitch.isDebug();

    /**
     * In debug builds the error is rethrown; otherwise it is only logged.
     */
    public static void logError(String tag, String debugMessage, Throwable e) {
        if (debugEnabled) {
            throw new RuntimeException(e);
        } else {
            LogUtils.error(tag == null ? "Oblatia" : tag, debugMessage == null ? "" : debugMessage, e);
        }
    }

}
