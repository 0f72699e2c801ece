/*
 * Bottom dialog with a year wheel, a month wheel and a day wheel whose entries are rebuilt for
 * each year and month. parseParams stores the starting date and builds the 12 months and the year
 * list: 200 years from 1900, or from the current year when useCurrentYear is set. setupViews binds
 * the wheels, whose change listeners write year, month and day and refresh the day list. Every
 * dismiss calls the abstract onDateSelected with the confirmed flag, which only the yes button
 * sets to true, along with the current year, month and day.
 */
package com.oblatia.framework.ui.widgets.dialog.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;
import com.oblatia.framework.ui.widgets.wheel.WheelView;

import java.util.Calendar;

public abstract class DatePickerDialog extends BaseBottomDialog {

    private TextView titleView;

    /**
     * Read by the dismiss listener; the no button resets it to false.
     */
    private boolean confirmed = false;
    private int year = 2013;
    /**
     * A 1-based month matching the months list 1 to 12; updateDayData subtracts one for Calendar.
     */
    private int month = 8;
    private int day = 1;


    private WheelView dayWheel;

    /**
     * Parallel arrays: the int arrays hold the values and the String arrays the same values with a
     * suffix for the wheels. A wheel index selects the same slot in both.
     */
    private int years[];
    private int months[];
    private int days[];

    private String yearsStr[];
    private String monthsStr[];
    private String daysStr[];
    private boolean useCurrentYear = false;

    /**
     * Instantiates a new date picker dialog.
     *
     * @param context the context
     * @param year    the year
     * @param month   the month
     * @param day     the day
     */
    public DatePickerDialog(Activity context, int year, int month, int day) {
        super(context, year, month, day);
        // Runs again after super returns, because Java runs field initializers only then, and they
        // overwrite any year, month, day or flag values set during super.
        parseParams(year, month, day);

    }

    public DatePickerDialog(Activity context, int year, int month, int day, int resId) {
        super(context, year, month, day);
        parseParams(year, month, day);
        // -1 means no title. titleView is assigned only in setupViews, so that must have run
        // before this point.
        if (resId != -1) {
            titleView.setText(resId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * useCurrentYear makes the year list start at the current year.
     */
    public DatePickerDialog(Activity context, int year, int month, int day, boolean useCurrentYear, int resId) {
        super(context, year, month, day, useCurrentYear);
        parseParams(year, month, day, useCurrentYear);
        if (resId != -1) {
            titleView.setText(resId);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    public DatePickerDialog(Activity context, int year, int month, int day, String title) {
        super(context, year, month, day);
        parseParams(year, month, day);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Index of int.
     *
     * @param value the value
     * @param list  the list
     * @return the int
     */
    private int indexOf(int value, int list[]) {
        // Linear search; a missing value yields the middle index. For example, 1850 in the
        // 1900–2099 list gives 100, which is year 2000.
        for (int i = 0; i < list.length; i++) {
            if (value == list[i]) {
                return i;
            }
        }
        return list.length / 2;
    }

    private void initYearAndMonthData() {
        if (useCurrentYear) {
            Calendar todayCalendar = (Calendar) Calendar.getInstance().clone();
            int today = todayCalendar.get(Calendar.YEAR);
            // Years run from the current year to 199 years after it.
            years = new int[200];
            yearsStr = new String[200];
            for (int i = 0; i < years.length; i++) {
                years[i] = (today + i);
                yearsStr[i] = (years[i] + "年");
            }
            months = new int[12];
            monthsStr = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + 1);
                if (months[i] < 10) {
                    monthsStr[i] = (months[i] + "月");
                } else {
                    monthsStr[i] = (months[i] + "月");
                }

            }
        } else {

            // Years 1900 to 2099; 2013 sits at index 113.
            years = new int[200];
            yearsStr = new String[200];
            for (int i = 0; i < years.length; i++) {
                years[i] = (i + 1900);
                yearsStr[i] = (years[i] + "年");
            }
            months = new int[12];
            monthsStr = new String[12];
            for (int i = 0; i < months.length; i++) {
                months[i] = (i + 1);
                if (months[i] < 10) {
                    monthsStr[i] = (months[i] + "月");
                } else {
                    monthsStr[i] = (months[i] + "月");
                }

            }
        }

    }

    private void updateDayData(int year, int month) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        // Start from the first day so a short month does not roll over into the next one
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 2 becomes 1. getActualMaximum then gives 29 for
        // February 2024 and 28 for February 2023.
        calendar.set(Calendar.MONTH, month - 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        days = new int[maxDay];
        daysStr = new String[maxDay];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1);
            if (days[i] < 10) {
                daysStr[i] = (days[i] + "日");
            } else {
                daysStr[i] = (days[i] + "日");
            }
        }

        // The day list lives in the wheel with id pop_wv_minute; its adapter is replaced on every
        // year or month change.
        WheelView daysWheel = (WheelView) findViewById(R.id.pop_wv_minute);
        daysWheel.setAdapter(daysStr);
        // A day beyond the new month, such as 31 in a 30-day month, is not found and puts the
        // wheel at index 15, which is day 16.
        daysWheel.setCurrentItem(indexOf(day, days));
        daysWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                day = days[newValue];
            }
        });
        daysWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
    }

    /**
     * Hide day wheel.
     */
    public void hideDayWheel() {
        View daysWheel = findViewById(R.id.pop_wv_minute);
        if (daysWheel != null) {
            daysWheel.setVisibility(View.GONE);
        }
    }

    /**
     * On date selected.
     *
     * @param confirmed the confirmed
     * @param year      the year
     * @param month     the month
     * @param day       the day
     */
    public abstract void onDateSelected(boolean confirmed, int year, int month, int day);

    @Override
    public int getLayoutId() {
        return R.layout.dialog_date;
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.rootView);
    }

    @Override
    public void parseParams(Object... objects) {
        try {
            // A non-int value or too few arguments throws here. The exception is printed and the
            // remaining steps, including building the year list, are skipped.
            year = (int) objects[0];
            month = (int) objects[1];
            day = (int) objects[2];
            if (objects.length > 3) {
                useCurrentYear = (boolean) objects[3];
            }
            initYearAndMonthData();
            // Clamps the year into the list: a year outside it becomes the middle entry.
            year = years[indexOf(year, years)];
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setupViews(Object... objects) {
        titleView = (TextView) findViewById(R.id.dialog_title);
        // Both buttons only set confirmed and dismiss; the dismiss listener registered below
        // reports the result.
        findViewById(R.id.reminder_no).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = false;
                dismiss();
            }
        });

        findViewById(R.id.reminder_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmed = true;
                dismiss();
            }
        });

        // dayWheel carries the year list.
        dayWheel = (WheelView) findViewById(R.id.pop_wv_day);
        WheelView monthWheel = (WheelView) findViewById(R.id.pop_wv_hour);
        dayWheel.setAdapter(yearsStr);
        int start = indexOf(year, years);
        dayWheel.setCurrentItem(start);
        dayWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Year and month changes rebuild the day list, since the number of days depends on
                // both.
                year = (years[newValue]);
                updateDayData(year, month);
            }
        });
        monthWheel.setAdapter(monthsStr);
        monthWheel.setCurrentItem(indexOf(month, months));
        monthWheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                month = (months[newValue]);
                updateDayData(year, month);
            }
        });
        // Builds the first day list from the starting year and month.
        updateDayData(year, month);
        // Any dismiss reports, not only a button press; without a button press, confirmed keeps
        // its last value.
        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (confirmed) {
                    onDateSelected(true, year, month, day);
                } else {
                    onDateSelected(false, year, month, day);
                }
            }
        });
        dayWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
        monthWheel.setTextSelectorColor(ThemeManager.getInstance().getColor(R.color.black_a));
    }


}
