package com.oblatia.framework.util;

import android.content.Context;

import com.oblatia.common.util.ProcessUtils;

/**
 * Name of the current process (the package name in the main process, "package:name" in others),
 * as ProcessUtils finds it; null when it cannot be found.
 */
public class ProcessUtil {
    public static String getProcessName(Context context) {
        try {
            return ProcessUtils.getProcessName(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
