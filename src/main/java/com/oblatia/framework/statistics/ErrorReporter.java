package com.oblatia.framework.statistics;

import com.oblatia.sdk.core.LogUtils;

/**
 * Reports internal failures of the statistics and socket code to the log.
 */
public class ErrorReporter {
    private static final String TAG = "Ga-ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public void report(String message) {
        LogUtils.e(TAG, message);
    }
}
