package com.oblatia.app.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses and formats the dates the server and the pages use.
 */
public class DateUtil {
    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    /**
     * "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when it is none of them.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(text.trim());
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    public static Calendar toCalendar(Date date) {
        if (date == null) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * "yyyy-MM-dd HH:mm"; "" for null.
     */
    public static String format(Calendar calendar) {
        return calendar == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * The day as "yyyy-MM-dd".
     */
    public static String formatDate(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * A timestamp (milliseconds, or seconds when it is shorter) in the pattern; "" when it is no
     * number.
     */
    public static String formatDate(String timestamp, String pattern) {
        try {
            long time = Long.parseLong(timestamp.trim());
            if (time < 100000000000L) {
                time *= 1000;
            }
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }
}
