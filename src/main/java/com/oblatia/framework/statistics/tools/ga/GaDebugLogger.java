/*
 * Writes one log line per GA send under the Ga-Debug tag: a debug line with the path on success,
 * or a warning with the message on failure.
 */
package com.oblatia.framework.statistics.tools.ga;

import com.oblatia.sdk.core.LogUtils;

/**
 * Logs the outcome of each GA send.
 */
public class GaDebugLogger {
    private static final String TAG = "Ga-Debug";
    private static final GaDebugLogger INSTANCE = new GaDebugLogger();

    public static GaDebugLogger getInstance() {
        return INSTANCE;
    }

    public void logSuccess(String path) {
        LogUtils.debug(TAG, "sent " + path);
    }

    public void logFailure(String message) {
        LogUtils.w(TAG, "failed " + message);
    }
}
