/*
 * Writes and deletes events in the device calendar through the app context's ContentResolver, and
 * maps each outcome to a status code. addEvent inserts an event and an alert reminder into the
 * first calendar found; removeEvent deletes matching events. Any exception, such as a missing
 * calendar permission, becomes STATUS_FAILED.
 */
package com.oblatia.ecobase.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.oblatia.app.common.util.DateUtil;
import com.oblatia.ecobase.data.CalendaRemindModel;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.Logger;

import java.util.Date;
import java.util.TimeZone;

/**
 * The web page's calendar reminders in the device calendar. The answer is the status the page is
 * told: 100 done, 102 failed (101, permission denied, is given by the caller).
 */
public class CalendarUtils {

    public static final int STATUS_OK = 100;
    public static final int STATUS_FAILED = 102;

    public static int addEvent(CalendaRemindModel model) {
        try {
            // Takes whichever calendar the provider lists first. With no calendar at all it gets
            // -1, and the add fails.
            long calendarId = firstCalendarId();
            if (calendarId < 0) {
                return STATUS_FAILED;
            }
            Date start = DateUtil.parseDate(model.start_time);
            Date end = DateUtil.parseDate(model.end_time);
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            values.put(CalendarContract.Events.TITLE, model.title);
            values.put(CalendarContract.Events.DTSTART, start.getTime());
            values.put(CalendarContract.Events.DTEND, end.getTime());
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri event = resolver().insert(CalendarContract.Events.CONTENT_URI, values);
            if (event == null) {
                return STATUS_FAILED;
            }
            ContentValues reminder = new ContentValues();
            // The inserted event's uri ends in its row id, which links the reminder to it. MINUTES
            // 0 fires the alert at the event's start.
            reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(event.getLastPathSegment()));
            reminder.put(CalendarContract.Reminders.MINUTES, 0);
            reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
            resolver().insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            // Success is decided by the event insert alone; a null result from the reminder insert
            // does not change it.
            return STATUS_OK;
        } catch (Exception e) {
            Logger.error("CalendarUtils", e);
            return STATUS_FAILED;
        }
    }

    /** Removes the reminders of the same title and start time. */
    public static int removeEvent(CalendaRemindModel model) {
        try {
            Date start = DateUtil.parseDate(model.start_time);
            // Matches exact title and start millis in every calendar, so all duplicates go. Two
            // same-titled events at the same start give removed 2 and STATUS_OK; no match gives
            // STATUS_FAILED.
            int removed = resolver().delete(CalendarContract.Events.CONTENT_URI,
                    CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                    new String[]{String.valueOf(model.title), String.valueOf(start.getTime())});
            return removed > 0 ? STATUS_OK : STATUS_FAILED;
        } catch (Exception e) {
            Logger.error("CalendarUtils", e);
            return STATUS_FAILED;
        }
    }

    private static long firstCalendarId() {
        // try-with-resources closes the cursor and also accepts a null one. A query exception
        // reaches the caller's catch.
        try (Cursor cursor = resolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    private static ContentResolver resolver() {
        return AppContextHolder.getContext().getContentResolver();
    }
}
