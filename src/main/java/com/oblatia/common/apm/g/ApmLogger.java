package com.oblatia.common.apm.g;

import com.oblatia.common.util.ApmTag;
import com.oblatia.sdk.core.LogUtils;

/**
 * APM's debug log, under the APM tag.
 */
public class ApmLogger {
    public static void log(String message) {
        LogUtils.debug(ApmTag.tag, message);
    }
}
