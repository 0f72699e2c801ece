package com.oblatia.framework.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Calendar-day arithmetic.
 */
public class DateUtils {

    /**
     * Whole calendar days from start to end (negative when end is earlier), ignoring the time of
     * day.
     */
    public static int daysBetween(Calendar start, Calendar end) {
        return (int) ((dayStart(end) - dayStart(start)) / (24L * 60 * 60 * 1000));
    }

    public static int daysBetween(long startMillis, long endMillis) {
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startMillis);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(endMillis);
        return daysBetween(start, end);
    }

    /**
     * A "yyyy-MM-dd" date, or null when it does not parse.
     */
    public static Calendar parseCalendar(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
            return calendar;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The day of a time as "yyyy-MM-dd", the form parseCalendar reads.
     */
    public static String formatYmd(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(millis);
    }

    private static long dayStart(Calendar calendar) {
        Calendar day = (Calendar) calendar.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day.getTimeInMillis() + day.get(Calendar.DST_OFFSET);
    }
}
