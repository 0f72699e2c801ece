/*
 * Drives a flash-sale countdown made of digit TextViews in an inflated layout, without being a
 * View itself. The constructor inflates the layout and looks up the day, hour, minute, second and
 * tenths views. startCountDown or startCountDownDuration splits a time into those units, shows
 * them and queues a tick message. Each tick lowers tenths by one with borrowing up to days, writes
 * every unit as two digits into its left and right views, and queues the next tick after interval
 * ms. When no time is left, the finish listener runs and the root is hidden. attachToParent and
 * detach move the root view in and out of a parent, and state records the last of these steps.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.sdk.core.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 闪购商品倒计时
 */

public class FlashSaleTimerView {
    /**
     * Values held in state. Only STATE_RUNNING makes isRunning true. attachToParent sets
     * STATE_ATTACHED even while ticks are queued, so attach before starting if isRunning must stay
     * accurate.
     */
    public static final int STATE_INIT      =   0;
    public static final int STATE_ATTACHED  =   1;
    public static final int STATE_RUNNING   =   2;
    public static final int STATE_STOPPED   =   3;
    public static final int STATE_DETACHED  =   4;

    public enum TimerStyle {
        TIMER_WITH_WORD,
        TIMER_NORMAL,
        TIMER_FORMAT_LISTENER,
        TIMER_WITH_WORD_SEPARATOR
    }

    public enum TimerCor {
        HOUR,
        MINUTES,
        SECONDS
    }

    /**
     * Milliseconds between ticks. Each tick removes one tenth, so the display keeps real time only
     * at 100; at 200 a shown second takes two real seconds.
     */
    private static final int DEFAULT_INTERVAL   = 100;
    private static final String TAG             = "FlashSaleTimerView";
    private static final String DATE_PATTERN    = "yyyy-MM-dd HH:mm:ss";
    private static final int MSG_TICK           = 8;

    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int tenths;
    /**
     * Target instant set by startCountDown; startCountDownDuration leaves it unchanged.
     */
    private long targetTime;
    private int interval = DEFAULT_INTERVAL;

    /**
     * Created with no looper argument, so it runs on the looper of the thread that builds this
     * object. detach does not touch its queue; ticks stop only through setShown, reset or running
     * out of time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TICK:
                    // From 0:00:00.1 this tick shows 0:00:00.0 and queues one more tick. That tick
                    // finds no time left and finishes.
                    if (hasRemainingTime()) {

                        tenths--;
                        // Borrowing turns 1 day 00:00:00.0 into 0 days 23:59:59.9.
                        if (tenths < 0) {
                            tenths = 9;
                            seconds--;
                            if (seconds<0) {
                                seconds = 59;
                                minutes--;
                                if (minutes < 0){
                                    minutes = 59;
                                    hours--;
                                    if (hours < 0) {
                                        hours = 23;
                                        days--;
                                    }
                                }
                            }
                        }

                        updateDisplay(days, hours, minutes, seconds, tenths);
                        sendMessageDelayed(obtainTickMessage(), interval);
                    } else {
                        if (finishListener != null) {
                            finishListener.onFinish();
                        }
                        // Hiding also sets STATE_STOPPED through applyVisibility.
                        setShown(false);
                    }
                    break;
            }
        }
    };

    private int state;

    private List<TimeFormatter> formatters;

    private View rootView;
    private View contentView;

    //Day
    private TextView tvDaysLeft;
    private TextView tvDaysRight;

    //Hours
    private TextView tvHoursLeft;
    private TextView tvHoursRight;

    //Mins
    private TextView tvMinsLeft;
    private TextView tvMinsRight;

    //Seconds
    private TextView tvSecondsLeft;
    private TextView tvSecondsRight;

    //Tenths
    private TextView tvMsec;

    private String timerId;
    private TimerStyle style;

    private FinishListener finishListener;

    @NotNull
    private LayoutInflater createInflater(@NonNull Context context) {
        return ViewUtils.getLayoutInflater(context);
    }

    public FlashSaleTimerView(@NonNull Activity activity) {
        this(activity, TimerStyle.TIMER_NORMAL);

    }

    public FlashSaleTimerView(@NonNull Activity activity, TimerStyle style) {
        this(activity, style, "", 0);
    }

    public FlashSaleTimerView(@NonNull Activity activity, TimerStyle style, String timerId, int rootResId) {
        this.style = style;
        // A null or empty id is replaced by one built from the current time, so getTimerId never
        // returns an empty id.
        this.timerId = TextUtils.isEmpty(timerId) ? "undefined-" + System.currentTimeMillis() : timerId;

        // Inflated without a parent, so the root has no layout params until attachToParent
        // supplies them. A custom layout must contain every id looked up below, since clearTexts
        // and updateDisplay use those views without null checks.
        if (rootResId != 0) {
            rootView = createInflater(activity).inflate(rootResId, null,false);
        } else {
            rootView = createInflater(activity).inflate(R.layout.count_down_timer_with_bg, null,false);
        }

        contentView = rootView;

        //Day
        tvDaysLeft      = (TextView) contentView.findViewById(R.id.tv_days_left);
        tvDaysRight     = (TextView) contentView.findViewById(R.id.tv_days_right);

        //Hours
        tvHoursLeft      = (TextView) contentView.findViewById(R.id.tv_hours_left);
        tvHoursRight     = (TextView) contentView.findViewById(R.id.tv_hours_right);

        //Mins
        tvMinsLeft      = (TextView) contentView.findViewById(R.id.tv_mins_left);
        tvMinsRight     = (TextView) contentView.findViewById(R.id.tv_mins_right);

        //Seconds
        tvSecondsLeft   = (TextView) contentView.findViewById(R.id.tv_seconds_left);
        tvSecondsRight  = (TextView) contentView.findViewById(R.id.tv_seconds_right);

        //Tenths
        tvMsec          = (TextView) contentView.findViewById(R.id.tv_msec);

        formatters = new ArrayList<>();

        //文字分隔样式：分隔符显示为天、时、分、秒
        if (TimerStyle.TIMER_WITH_WORD_SEPARATOR.equals(style)) {
            //Separators and labels
            ((TextView) contentView.findViewById(R.id.tv_separator_days_hours)).setText("天");
            ((TextView) contentView.findViewById(R.id.tv_separator_hours_mins)).setText("时");
            ((TextView) contentView.findViewById(R.id.tv_separator_mins_seconds)).setText("分");
            ((TextView) contentView.findViewById(R.id.tv_separator_seconds_msec)).setText("秒");
        }

        state = STATE_INIT;
    }

    /**
     * Splits a value into tens and units as text: 7 gives "0" and "7". Values of 100 or more keep
     * the extra digits on the left, so 123 gives "12" and "3".
     */
    private String[] splitDigits(int digit) {
        return new String[]{"" + digit / 10, "" + digit % 10};
    }

    /**
     * True while any unit is at least one; at all zeros the next tick finishes instead of
     * decrementing.
     */
    private boolean hasRemainingTime() {
        return tenths >= 1 || seconds >= 1 || minutes >= 1 || hours >= 1 || days >= 1;
    }

    /**
     * Only what is set, since handleMessage reads nothing else from the message.
     */
    private Message obtainTickMessage() {
        Message message = Message.obtain();
        message.what = MSG_TICK;

        return message;
    }

    /**
     * Passing isReset true keeps state, so the STATE_RUNNING set just before by the start methods
     * survives. It shows the root, drops queued ticks and blanks the digits.
     */
    private void reset() {
        applyVisibility(true,true);
    }

    private void clearTexts() {
        tvDaysLeft.setText("");
        tvDaysRight.setText("");

        tvHoursLeft.setText("");
        tvHoursRight.setText("");

        tvMinsLeft.setText("");
        tvMinsRight.setText("");

        tvSecondsLeft.setText("");
        tvSecondsRight.setText("");

        tvMsec.setText("");
    }

    private void updateDisplay(int days, int hours, int minutes, int seconds, int tenths) {
        tvDaysLeft.setText(splitDigits(days)[0]);
        tvDaysRight.setText(splitDigits(days)[1]);

        tvHoursLeft.setText(splitDigits(hours)[0]);
        tvHoursRight.setText(splitDigits(hours)[1]);

        tvMinsLeft.setText(splitDigits(minutes)[0]);
        tvMinsRight.setText(splitDigits(minutes)[1]);

        tvSecondsLeft.setText(splitDigits(seconds)[0]);
        tvSecondsRight.setText(splitDigits(seconds)[1]);

        tvMsec.setText(tenths + "");
    }

    /**
     * setFlags replaces the paint's whole flag set, leaving only strike-through.
     */
    private void strikeThrough(TextView tv) {
        if (tv != null) {
            TextPaint paint = tv.getPaint();
            paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * Both showing and hiding clear the handler's queue, so setShown(true) also stops a running
     * countdown. Texts are blanked only when the root is made visible.
     */
    private void applyVisibility(boolean visibility, boolean isReset) {
        int v = visibility ? View.VISIBLE : View.GONE;

        rootView.setVisibility(v);
        handler.removeCallbacksAndMessages(null);

        if (visibility) {
            clearTexts();
        }

        if (!isReset) {
            state = STATE_STOPPED;
        }
    }

    /**
     * Formatters are asked in the order they were added. With none, or with all returning empty,
     * the input comes back unchanged.
     */
    private String applyFormatters(@NonNull String timeStr, TimerCor timerCor) {
        String result = timeStr;

        for (TimeFormatter formatter : formatters) {
            String temp = formatter.format(result, timerCor);

            if (!TextUtils.isEmpty(temp)) {
                result = temp;
                break;
            }
        }

        return result;
    }

    /**
     * Depends on the style. TIMER_NORMAL pads to two digits, so 7 gives "07". TIMER_WITH_WORD
     * leaves hours unpadded and adds a unit word: (5, MINUTES) gives "05分" and (5, HOUR) gives
     * "5小时". TIMER_FORMAT_LISTENER passes the bare number through the formatters.
     * TIMER_WITH_WORD_SEPARATOR returns an empty string.
     */
    private String formatUnit(int t, TimerCor timerCor) {
        String result = "";

        if (style == TimerStyle.TIMER_NORMAL) {
            if (t < 10) {
                result = "0" + t;
            } else {
                result = Integer.toString(t);
            }
        } else if (style == TimerStyle.TIMER_WITH_WORD) {
            String temp;
            if (timerCor == TimerCor.HOUR) {
                temp = Integer.toString(t);
            } else {
                if (t < 10) {
                    temp = "0" + t;
                } else {
                    temp = Integer.toString(t);
                }
            }

            if (timerCor == TimerCor.HOUR) {
                result = temp + "小时";
            } else if (timerCor == TimerCor.MINUTES) {
                result = temp + "分";
            } else if (timerCor == TimerCor.SECONDS) {
                result = temp + "秒";
            }
        } else if (style == TimerStyle.TIMER_FORMAT_LISTENER) {
            result = "" + t;
            String formated = applyFormatters(result, timerCor);
            if (result.equals(formated)) {

            } else {
                result = formated;
            }

        }

        return result;
    }

    public int getState() {
        return state;
    }

    public String getTimerId() {
        return timerId;
    }

    public TimerStyle getStyle() {
        return style;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public void addFormatter(@NonNull TimeFormatter formatter) {
        formatters.add(formatter);
    }

    /**
     * colorLight goes to the four separators and color to the digit views; tvMsec keeps its color.
     * A layout lacking a separator id throws inside the try and is only logged, and the digit
     * views stay recolored.
     */
    public void setTextColors(int color, int colorLight) {
        if (contentView != null) {
            try {
                //Day
                tvDaysLeft.setTextColor(color);
                tvDaysRight.setTextColor(color);

                //Hours
                tvHoursLeft.setTextColor(color);
                tvHoursRight.setTextColor(color);

                //Mins
                tvMinsLeft.setTextColor(color);
                tvMinsRight.setTextColor(color);

                //Seconds
                tvSecondsLeft.setTextColor(color);
                tvSecondsRight.setTextColor(color);

                //Separators
                ((TextView) contentView.findViewById(R.id.tv_separator_days_hours)).setTextColor(colorLight);
                ((TextView) contentView.findViewById(R.id.tv_separator_hours_mins)).setTextColor(colorLight);
                ((TextView) contentView.findViewById(R.id.tv_separator_mins_seconds)).setTextColor(colorLight);
                ((TextView) contentView.findViewById(R.id.tv_separator_seconds_msec)).setTextColor(colorLight);
            } catch (Exception e) {
                Logger.printException("Exception", e);
            }
        }
    }

    /**
     * One drawable instance goes on all four unit layouts. A missing layout id is logged and stops
     * the remaining assignments.
     */
    public void setBackground(ShapeDrawable background) {
        if (contentView != null) {
            try {
                View dayLayout = contentView.findViewById(R.id.layout_day);
                View hourLayout = contentView.findViewById(R.id.layout_hour);
                View minuteLayout = contentView.findViewById(R.id.layout_minute);
                View secondLayout = contentView.findViewById(R.id.layout_second);

                dayLayout.setBackground(background);
                hourLayout.setBackground(background);
                minuteLayout.setBackground(background);
                secondLayout.setBackground(background);
            } catch (Exception e) {
                Logger.printException("Exception", e);
            }

        }
    }

    /**
     * Reads millisec as a target instant and counts down the time left until it. A target in the
     * past counts from zero. interval is not checked.
     */
    public void startCountDown(long millisec, int interval) {
        state = STATE_RUNNING;

        reset();

        targetTime = millisec;
        this.interval = interval;

        // 90,061,500 ms remaining gives days 1, hours 1 (25 % 24), minutes 1, seconds 1 and tenths
        // 5.
        long remaining = Math.max(0L, targetTime - System.currentTimeMillis());

        days = (int) (remaining / (1000L*60*60*24));
        hours = (int) (remaining / (1000L*60*60) % 24);
        minutes = (int) (remaining / (1000L*60) % 60);
        seconds = (int) (remaining / 1000L % 60);
        tenths = (int) (remaining / 100L % 10);

        updateDisplay(days, hours, minutes, seconds, tenths);

        // The first decrement comes one interval after the initial display. A target already past
        // shows zeros and finishes on that first tick.
        handler.sendMessageDelayed(obtainTickMessage(), this.interval);
    }

    public void startCountDownDuration(long millisec, int interval) {
        // Rejects non-positive input without touching state, the queue or the display.
        if (millisec <= 0 || interval <= 0) {
            return;
        }

        state = STATE_RUNNING;

        reset();

        this.interval = interval;

        // Subtracts the larger units instead of using modulo: 3,661,000 ms gives 0 days, 1 hour, 1
        // minute and 1 second.
        days = (int) (millisec / (1000*60*60*24));
        hours = (int) (millisec / (1000*60*60) - (days*24));
        minutes = (int) (millisec / (1000*60) - (days*24*60) - (hours*60));

        seconds = (int) (millisec / 1000 - (days*24*60*60) - (hours*60*60) - (minutes*60));
        // Tenths start at 9 instead of coming from the leftover milliseconds, so 1,000 ms and
        // 1,500 ms both start at 1.9 seconds.
        tenths = 9;

        updateDisplay(days, hours, minutes, seconds, tenths);

        handler.sendMessageDelayed(obtainTickMessage(), this.interval);

        Logger.i(TAG, " timer, init day: " + days + ", hours: " + hours + ", mins: " + minutes + ", seconds: " + seconds );

    }

    public boolean detach() {
        boolean res = false;

        // Returns false and leaves state alone when the root has no ViewGroup parent.
        if (rootView != null) {
            ViewParent parent = rootView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(rootView);
                state = STATE_DETACHED;

                res = true;
            }

        }

        return res;
    }

    public void removeFormatter(@NonNull TimeFormatter formatter) {
        formatters.remove(formatter);
    }

    public void setFinishListener(FinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface FinishListener {
        void onFinish();
    }

    public interface TimeFormatter {
        /**
         * 返回非空字符串时使用该结果，并不再询问后续的格式化器；返回空则交给下一个格式化器
         */
        String format(@NonNull String timeStr, TimerCor cor);
    }

    /**
     * Removes the root from any current parent first, since a View can have only one parent and
     * addView throws otherwise. If the new parent is not a ViewGroup, the result is false and the
     * root ends up with no parent.
     */
    public boolean attachToParent(@NonNull View parent, @NonNull ViewGroup.LayoutParams params) {
        boolean result = false;

        ViewParent maybeParent = rootView.getParent();
        if (maybeParent != null && maybeParent instanceof ViewGroup) {
            ((ViewGroup) maybeParent).removeView(rootView);

            Logger.log(TAG, "attachViewToParent, view root has attached to someone parent, now need to remove it");
        }

        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(rootView, params);
            state = STATE_ATTACHED;

            result = true;
        }

        return result;
    }

    /**
     * Both values stop the countdown and set STATE_STOPPED. True shows the root with blank digits;
     * false hides it with GONE.
     */
    public void setShown(boolean shown) {
        applyVisibility(shown, false);
    }
}
