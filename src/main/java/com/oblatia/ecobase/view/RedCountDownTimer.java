/*
 * Shows hours, minutes and seconds as two-digit text and counts down one second each time the
 * CountDownManager it observes notifies it. start splits a count of seconds into the three fields,
 * draws them, registers this view with the manager and starts the manager. Each update goes
 * through onTick, which decrements and redraws. Once all three fields reach zero, onTick hides the
 * view and unregisters it.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.CountDownManager;
import com.oblatia.ecobase.utils.ViewUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 倒计时View
 */

public class RedCountDownTimer extends LinearLayout implements Observer {
    private TextView hourView;
    private TextView minView;
    private TextView secView;

    /**
     * Remaining time split into units; tick counts seconds down and borrows from minutes and
     * hours.
     */
    private long seconds;
    private long hours;
    private long minutes;
    private CountDownManager countDownManager;

    public RedCountDownTimer(Context context) {
        this(context, null);
    }

    public RedCountDownTimer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void tick() {
        // Example: from 01:00:00, seconds go to -1 and wrap to 59, minutes go to -1 and wrap to
        // 59, and hours drop to 0, giving 00:59:59.
        seconds--;
        if (seconds < 0) {
            if (hours > 0 || minutes > 0) {
                seconds = 59;
                minutes--;
                if (minutes < 0) {
                    if (hours > 0) {
                        minutes = 59;
                        hours--;
                    }
                }
            }
        }
    }

    private void initViews(Context context) {
        LayoutInflater mInflater = ViewUtils.getInflater(context);
        View root = mInflater.inflate(R.layout.view_red_count_down, this);
        this.hourView = (TextView) root.findViewById(R.id.count_down_hour);
        this.minView = (TextView) root.findViewById(R.id.count_down_min);
        this.secView = (TextView) root.findViewById(R.id.count_down_sec);
    }

    private void refreshDisplay() {
        // Values below 10 get a leading zero; an hour count of 100 or more shows all its digits.
        if (hours < 10) {
            hourView.setText("0" + hours);
        } else {
            hourView.setText("" + hours);
        }
        if (minutes < 10) {
            minView.setText("0" + minutes);
        } else {
            minView.setText("" + minutes);
        }
        if (seconds < 10) {
            secView.setText("0" + seconds);
        } else {
            secView.setText("" + seconds);
        }
    }

    public void onTick() {
        tick();
        refreshDisplay();
        // Once every unit is at or below zero, the view is hidden and unregistered, so later
        // notifications no longer reach it; this relies on start having stored countDownManager.
        if (hours <= 0 && minutes <= 0 && seconds <= 0) {
            setVisibility(GONE);
            countDownManager.deleteObserver(this);
        }
    }

    public void start(long leftTime, CountDownManager countDownManager) {
        this.countDownManager = countDownManager;
        // leftTime is in seconds; for example, 3725 gives hours 1, minutes 62 - 60 = 2 and seconds
        // 3725 - 3600 - 120 = 5, shown as 01:02:05.
        hours = leftTime / 3600;
        minutes = leftTime / 60 - hours * 60;
        seconds = leftTime - hours * 60 * 60 - minutes * 60;
        refreshDisplay();
        // The view is drawn and registered before the manager is started.
        this.countDownManager.addObserver(this);
        this.countDownManager.start();
    }

    @Override
    public void update(Observable observable, Object o) {
        // Each notification counts as one tick of one second, whatever the argument.
        onTick();
    }
}
