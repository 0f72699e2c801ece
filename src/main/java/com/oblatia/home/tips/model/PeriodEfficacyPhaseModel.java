/*
 * Models one efficacy phase for the tips: a phase defaulting to UNKNOWN, a day number, a date
 * string and optional start and end calendars. getEfficacyDateRangeStr formats the two calendars
 * with the CalendarFormatter singleton and joins them into one label. toString combines phase and
 * day as phase_day.
 */
package com.oblatia.home.tips.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import androidx.annotation.Keep;

import ext.general.calendar.general.ext.CalendarFormatter;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

@Keep
public class PeriodEfficacyPhaseModel {

    public int day;

    @NotNull
    public PeriodEfficacyPhase phase = PeriodEfficacyPhase.UNKNOWN;

    public String efficacyDate;     // 功效日期
    private Calendar efficacyStartDate;
    private Calendar efficacyEndDate;


    public int getDay() {
        return day;
    }

    public String getEfficacyDate() {
        return efficacyDate;
    }

    /**
     * Each side is formatted only if its calendar is set. Two different texts are joined with a
     * hyphen, while two equal texts or a single one are returned alone. With neither, the result
     * is "" rather than null. Example: start "5/1" and end "5/3" give "5/1-5/3", and end "5/3"
     * alone gives "5/3".
     */
    public String getEfficacyDateRangeStr(@NonNull String formatType) {
        String start = null, end = null;
        Calendar startCal = getEfficacyStartDate();
        if (null != startCal) {
            start = CalendarFormatter.getInstance().format(formatType, startCal);
        }
        Calendar endCal = getEfficacyEndDate();
        if (null != endCal) {
            end = CalendarFormatter.getInstance().format(formatType, endCal);
        }

        if (!TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            if (!start.equals(end)) {
                return start + "-" + end;
            } else {
                return start;
            }
        } else if (!TextUtils.isEmpty(start) && TextUtils.isEmpty(end)) {
            return start;
        } else if (TextUtils.isEmpty(start) && !TextUtils.isEmpty(end)) {
            return end;
        } else {
            return "";
        }
    }

    public Calendar getEfficacyEndDate() {
        return efficacyEndDate;
    }

    public Calendar getEfficacyStartDate() {
        return efficacyStartDate;
    }

    @NotNull
    public PeriodEfficacyPhase getPhase() {
        return phase;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setEfficacyDate(String efficacyDate) {
        this.efficacyDate = efficacyDate;
    }

    public void setEfficacyEndDate(Calendar efficacyEndDate) {
        this.efficacyEndDate = efficacyEndDate;
    }

    public void setEfficacyStartDate(Calendar efficacyStartDate) {
        this.efficacyStartDate = efficacyStartDate;
    }

    public void setPhase(@NotNull PeriodEfficacyPhase phase) {
        this.phase = phase;
    }

    public PeriodEfficacyPhaseModel() {
    }

    /**
     * Leaves both calendars null, so the range string stays empty until the setters supply them.
     */
    public PeriodEfficacyPhaseModel(@NotNull PeriodEfficacyPhase phase, int day) {
        this.phase = phase;
        this.day = day;
    }

    @Override
    @NotNull
    public String toString() {
        return phase + "_" + day;
    }

}
