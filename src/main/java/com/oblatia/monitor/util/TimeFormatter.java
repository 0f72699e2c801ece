/*
 * Formats timestamps and nanosecond durations as text; date patterns use the default time zone and
 * number formats the default locale.
 */
package com.oblatia.monitor.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeFormatter {
    /**
     * Dashes stand in for spaces and colons and there are no milliseconds, so the result can be
     * part of a file name.
     */
    private static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss.SSS");

    public static String formatFileName(Date date) {
        return FILE_NAME_FORMAT.format(date);
    }


    public static CharSequence formatMillis(long nano) {
        // 1500000 ns gives 1.500; the float conversion limits precision for large values.
        return String.format("%.3f", (nano * 1.0f / 1000000));
    }

    public static CharSequence formatMillisShort(float nano) {
        // 16666667 ns gives 16.67.
        return String.format("%.2f", (nano / 1000000));
    }

    public static String formatDateTime(long time) {
        Date date = new Date();
        date.setTime(time);
        return DATE_TIME_FORMAT.format(date);
    }

    public static String formatTime(long time) {
        Date date = new Date();
        date.setTime(time);
        return TIME_FORMAT.format(date);
    }
}
