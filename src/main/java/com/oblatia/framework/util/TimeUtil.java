package com.oblatia.framework.util;

import java.util.TimeZone;

/**
 * The device's time zone as sent to the servers (its id, e.g. "Asia/Shanghai").
 */
public class TimeUtil {
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }
}
