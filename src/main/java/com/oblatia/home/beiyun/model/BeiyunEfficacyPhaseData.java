/*
 * Holds one efficacy phase entry: a phase (UNKNOWN until set), a day number, a free-form date
 * string and optional start and end calendars. getEfficacyDateRangeStr renders the two calendars
 * through the CalendarFormatter singleton with a caller-supplied pattern and merges them into one
 * display string. toString yields a phase_day key.
 */
package com.oblatia.home.beiyun.model;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import androidx.annotation.Keep;

import ext.general.calendar.general.ext.CalendarFormatter;

import java.util.Calendar;

import org.jetbrains.annotations.NotNull;

@Keep
public class BeiyunEfficacyPhaseData {

    public int day;

    @NotNull
    public BeiyunEfficacyPhase phase = BeiyunEfficacyPhase.UNKNOWN;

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
     * Formats each calendar only when it is non-null, then keeps whichever results are non-empty.
     * Two differing texts give "start-end" (e.g. "03.01" and "03.05" give "03.01-03.05"). Two
     * equal texts, or only one present, give that single text. None gives an empty string rather
     * than null.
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
            // Same-day ranges collapse to one date instead of "03.01-03.01".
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
    public BeiyunEfficacyPhase getPhase() {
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

    public void setPhase(@NotNull BeiyunEfficacyPhase phase) {
        this.phase = phase;
    }

    public BeiyunEfficacyPhaseData() {
    }

    public BeiyunEfficacyPhaseData(@NotNull BeiyunEfficacyPhase phase, int day) {
        this.phase = phase;
        this.day = day;
    }

    @Override
    @NotNull
    public String toString() {
        return phase + "_" + day;
    }

}
