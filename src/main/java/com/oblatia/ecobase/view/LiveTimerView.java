/*
 * Shows a countdown of days, hours, minutes, seconds and tenths in an inflated layout, which a
 * caller places into a parent with attachTo. startUntil works out the remaining time from an
 * absolute target in epoch milliseconds, and startCountdown works it out from a duration. Both
 * reset the views, draw the first values and queue a tick message. Each tick on the handler takes
 * one tenth off the unit fields, borrowing from the larger units, redraws the digit views and
 * queues the next tick. When every unit is zero, the listener's onFinish runs and the timer stops.
 * A state field records the last lifecycle step, and every stop or restart first removes all
 * queued ticks.
 */
package com.oblatia.ecobase.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.sdk.core.Logger;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LiveTimerView {

    /**
     * STATE_IDLE is set by the constructor, STATE_ATTACHED by attachTo, STATE_RUNNING by both
     * start methods, STATE_STOPPED by stop and STATE_REMOVED by detach; getState returns whichever
     * was written last.
     */
    public static final int STATE_IDLE = 0; // 未附着
    public static final int STATE_ATTACHED = 1; // 已经附着
    public static final int STATE_RUNNING = 2; // 正在跑
    public static final int STATE_STOPPED = 3; // 终结
    public static final int STATE_REMOVED = 4; // 移除

    /**
     * Delay in milliseconds between tick messages; each tick removes one tenth, so a value of 100
     * makes one displayed tenth match one tenth of a real second.
     */
    private static final int DEFAULT_INTERVAL = 100; // 默认的跳动间隔
    /**
     * The handler reacts only to messages with this what code.
     */
    private static final int MSG_TICK = 8;

    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = FlashSaleTimerView.class.getSimpleName();

    private int interval = DEFAULT_INTERVAL; // 跳动间隔
    /**
     * Remaining time split into units; the start methods fill these fields and each tick
     * decrements them, so they are the only source of the displayed digits.
     */
    private int days;
    private int hours;
    private int minutes;
    private int seconds;
    private int tenths;
    /**
     * Written only by startUntil, which reads the clock once against it; after that, ticks count
     * the unit fields down without reading the clock again.
     */
    private long targetTime; // 倒计时的最终目标时间

    private TimerStyle style; // 样式
    private String timerName; // 计时器名称
    private int state; // 状态

    /**
     * Created with no Looper argument, so ticks run on the looper of the thread that constructs
     * the timer, the same thread that updates the TextViews.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TICK) {
                // hasTimeLeft is checked before decrementing, so a tick that finds every unit at
                // zero ends the countdown instead of borrowing; onFinish runs first, then
                // stop(false) sets STATE_STOPPED and leaves the views visible.
                if (!hasTimeLeft()) {
                    if (listener != null) {
                        listener.onFinish();
                    }
                    stop(false);
                } else {
                    // Borrow chain: from 0d 1h 0m 0s 0t, tenths underflow to 9, seconds to 59,
                    // minutes to 59 and hours drop to 0, giving 0d 0h 59m 59s 9t; days has no
                    // floor because all-zero was already ruled out above.
                    if (--tenths < 0) {
                        tenths = 9;
                        if (--seconds < 0) {
                            seconds = 59;
                            if (--minutes < 0) {
                                minutes = 59;
                                if (--hours < 0) {
                                    hours = 23;
                                    --days;
                                }
                            }
                        }
                    }
                    updateDisplay(days, hours, minutes, seconds, tenths);
                    // The next tick is queued only while time remains, so the chain ends by itself
                    // after onFinish.
                    sendMessageDelayed(obtainTickMessage(), interval);
                }
            }
        }
    };
    private TextView minLeftView;
    private TextView minRightView;
    private TextView secLeftView;
    private TextView secRightView;
    private TextView dayLeftView;
    private TextView dayRightView;
    private TextView hourLeftView;
    private TextView hourRightView;
    private TextView msecView;
    private View rootView;
    private View contentView;
    private TimerListener listener;

    /**
     * 自定义时间格式接口
     */
    private List<TimerFormatter> formatters;

    /**
     * @param activity 活跃的
     */
    public LiveTimerView(@NonNull Activity activity) {
        this(activity, TimerStyle.TIMER_NORMAL);
    }

    /**
     * @param activity Activity，负责添加view
     * @param style    倒计时的样式
     */
    public LiveTimerView(@NonNull Activity activity, TimerStyle style) {
        this(activity, style, "", 0);
    }

    /**
     * @param activity   Activity，负责添加view
     * @param style      倒计时的样式
     * @param timerName  计时器名称
     * @param layoutRes  布局资源，为0时使用默认布局
     */
    public LiveTimerView(@NonNull Activity activity, TimerStyle style, String timerName, int layoutRes) {
        this.style = style;
        // A null or empty name is replaced by one built from the current time in milliseconds.
        this.timerName = TextUtils.isEmpty(timerName) ? "undefined-" + System.currentTimeMillis() : timerName;

        // Both fields point at the same view, inflated without a parent, so its layout params come
        // from attachTo.
        contentView = rootView = (layoutRes == 0) ? obtainInflater(activity)
                .inflate(R.layout.count_down_timer_with_bg, null, false)
                : obtainInflater(activity)
                .inflate(layoutRes, null, false);

        // content
        dayLeftView = (TextView) contentView.findViewById(R.id.tv_days_left);
        dayRightView = (TextView) contentView.findViewById(R.id.tv_days_right);
        hourLeftView = (TextView) contentView.findViewById(R.id.tv_hours_left);
        hourRightView = (TextView) contentView.findViewById(R.id.tv_hours_right);
        minLeftView = (TextView) contentView.findViewById(R.id.tv_mins_left);
        minRightView = (TextView) contentView.findViewById(R.id.tv_mins_right);
        secLeftView = (TextView) contentView.findViewById(R.id.tv_seconds_left);
        secRightView = (TextView) contentView.findViewById(R.id.tv_seconds_right);
        msecView = (TextView) contentView.findViewById(R.id.tv_msec);
        // Formatters keep insertion order, which decides which one applyFormatters uses first.
        formatters = new ArrayList<>();

        // 文字分隔符
        if (TimerStyle.TIMER_WITH_WORD_SEPARATOR.equals(style)) {
            ((TextView) contentView.findViewById(R.id.tv_separator_days_hours)).setText("\u5929");
            ((TextView) contentView.findViewById(R.id.tv_separator_hours_mins)).setText("\u65f6");
            ((TextView) contentView.findViewById(R.id.tv_separator_mins_seconds)).setText("\u5206");
            ((TextView) contentView.findViewById(R.id.tv_separator_seconds_msec)).setText("\u79d2");
        }

        // Nothing is queued on the handler until one of the start methods runs.
        state = STATE_IDLE;
    }

    /**
     * 获取布局inflater
     */
    @NotNull
    private LayoutInflater obtainInflater(@NonNull Context context) {
        return ViewUtils.getInflater(context);
    }

    public int getState() {
        return state;
    }

    public String getName() {
        return timerName;
    }

    public TimerStyle getStyle() {
        return style;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    /**
     * Duplicates are allowed; removeFormatter drops only the first equal entry.
     */
    public void addFormatter(@NonNull TimerFormatter formatter) {
        formatters.add(formatter);
    }

    public void removeFormatter(@NonNull TimerFormatter formatter) {
        formatters.remove(formatter);
    }

    public void setTextColors(int color1, int color2) {
        if (contentView == null) {
            return;
        }

        // color1 goes to the eight digit views and color2 to the four separators; the tenths view
        // keeps its color. If a layout lacks a separator id, findViewById returns null, and the
        // exception that follows is logged, not thrown.
        try {
            dayLeftView.setTextColor(color1);
            dayRightView.setTextColor(color1);
            hourLeftView.setTextColor(color1);
            hourRightView.setTextColor(color1);
            minLeftView.setTextColor(color1);
            minRightView.setTextColor(color1);
            secLeftView.setTextColor(color1);
            secRightView.setTextColor(color1);

            ((TextView) contentView.findViewById(R.id.tv_separator_days_hours)).setTextColor(color2);
            ((TextView) contentView.findViewById(R.id.tv_separator_hours_mins)).setTextColor(color2);
            ((TextView) contentView.findViewById(R.id.tv_separator_mins_seconds)).setTextColor(color2);
            ((TextView) contentView.findViewById(R.id.tv_separator_seconds_msec)).setTextColor(color2);

        } catch (Exception e) {
            Logger.logException("Exception", e);
        }
    }

    public void setSeparatorBackground(ShapeDrawable drawable) {
        if (contentView == null) {
            return;
        }

        // drawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            try {
                View viewDay = contentView.findViewById(R.id.layout_day);
                View viewHour = contentView.findViewById(R.id.layout_hour);
                View viewMin = contentView.findViewById(R.id.layout_minute);
                View viewSec = contentView.findViewById(R.id.layout_second);

                viewDay.setBackground(drawable);
                viewHour.setBackground(drawable);
                viewMin.setBackground(drawable);
                viewSec.setBackground(drawable);

            } catch (Exception e) {
                Logger.logException("Exception", e);
            }
        }
    }

    /**
     * 按距目标时间的剩余日、时、分、秒开始计时
     *
     * @param millis 倒计时目的时间距离1970年的毫秒数
     */
    public void startUntil(long millis, int interval) {
        // State is set before resetDisplay because resetDisplay stops with toRecover true, which
        // leaves state as it is.
        state = STATE_RUNNING;
        resetDisplay();

        targetTime = millis;
        this.interval = interval;

        // 辅助参数输出
        long remaining = Math.max(0L, targetTime - System.currentTimeMillis());
        // Example: 90,061,500 ms remaining gives days 1, hours 25 % 24 = 1, minutes 1501 % 60 = 1,
        // tenths 900615 % 10 = 5 and seconds 90061 % 60 = 1.
        days = (int) (remaining / (1000L * 60 * 60 * 24));
        hours = (int) (remaining / (1000L * 60 * 60) % 24);
        minutes = (int) (remaining / (1000L * 60) % 60);
        tenths = (int) (remaining / 100L % 10);
        seconds = (int) (remaining / 1000L % 60);
        updateDisplay(days, hours, minutes, seconds, tenths);
        // The first tick fires one interval after the initial values are drawn.
        handler.sendMessageDelayed(obtainTickMessage(), this.interval);
    }

    /**
     * 开始倒数，自定义时间
     *
     * @param millis   倒数时间
     * @param interval 执行间隔
     */
    public void startCountdown(long millis, int interval) {
        // Zero or negative input returns without touching state, views or queued ticks.
        if (millis <= 0 || interval <= 0) {
            return;
        }

        state = STATE_RUNNING;
        resetDisplay();
        this.interval = interval;

        // Example: 90,061,000 ms gives days 1, hours 25 - 24 = 1, minutes 1501 - 1440 - 60 = 1 and
        // seconds 90061 - 86400 - 3600 - 60 = 1.
        days = (int) (millis / (1000 * 60 * 60 * 24));
        hours = (int) (millis / (1000 * 60 * 60) - days * 24);
        minutes = (int) (millis / (1000 * 60) - days * 24 * 60 - hours * 60);
        seconds = (int) (millis / 1000 - days * 24 * 60 * 60 - hours * 60 * 60 - minutes * 60);
        // Tenths start at 9 rather than at the remainder of millis, so the first tick shows the
        // seconds value with 8 tenths.
        tenths = 9;
        updateDisplay(days, hours, minutes, seconds, tenths);

        // 倒数计时开始
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler.sendMessageDelayed(obtainTickMessage(), this.interval);
        }

        Logger.i(TAG, " timer, init day: " + days + ", hours: " + hours + ", mins: " + minutes + ", seconds: " + seconds);
    }

    /**
     * 是否还有剩余时间
     */
    private boolean hasTimeLeft() {
        // Returns false only when every unit is below 1.
        return tenths >= 1 || seconds >= 1 || minutes >= 1 || hours >= 1 || days >= 1;
    }

    /**
     * 分割数字
     *
     * @param time 需要分割的数
     * @return 分割后的字符串们，高位字符在左边，低位字符在右边
     */
    private String[] splitDigits(int time) {
        // For 7 this gives "0" and "7"; values of 100 or more put all but the last digit on the
        // left, so 123 gives "12" and "3".
        return new String[]{(time / 10) + "", (time % 10) + ""};
    }

    /**
     * 返回跳动消息
     */
    private Message obtainTickMessage() {
        // Takes a message from the global pool and tags it so handleMessage recognizes it; a fresh
        // one is taken for every tick.
        Message message = Message.obtain();
        message.what = MSG_TICK;
        return message;
    }

    /**
     * 重置计时器，停止、清除文字并重新显示View
     */
    private void resetDisplay() {
        // needHide true removes queued ticks and clears the texts, and toRecover true keeps the
        // state the caller just set; the view is then made visible again.
        stopTimer(true, true);
        rootView.setVisibility(View.VISIBLE);
    }

    /**
     * 清楚文字
     */
    private void clearTexts() {
        dayLeftView.setText("");
        dayRightView.setText("");
        hourLeftView.setText("");
        hourRightView.setText("");
        minLeftView.setText("");
        minRightView.setText("");
        secLeftView.setText("");
        secRightView.setText("");
        msecView.setText("");
    }

    /**
     * 更新时间显示
     *
     * @param day    天
     * @param hour   小时
     * @param minute 分钟
     * @param second 秒
     * @param msec   百毫秒的渣
     */
    private void updateDisplay(int day, int hour, int minute, int second, int msec) {
        // Each unit passes through splitDigits, so a day count of 3 shows as 0 and 3, while the
        // tenths value is written as one number.
        dayLeftView.setText(splitDigits(day)[0]);
        dayRightView.setText(splitDigits(day)[1]);
        hourLeftView.setText(splitDigits(hour)[0]);
        hourRightView.setText(splitDigits(hour)[1]);

        minLeftView.setText(splitDigits(minute)[0]);
        minRightView.setText(splitDigits(minute)[1]);

        secLeftView.setText(splitDigits(second)[0]);
        secRightView.setText(splitDigits(second)[1]);
        msecView.setText(msec + "");
    }

    /**
     * 添加删除线
     *
     * @param view 哪个需要添加
     */
    private void strikeThrough(TextView view) {
        if (view != null) {
            view.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    /**
     * 停止计算
     *
     * @param needHide true要隐藏，false不隐藏
     * @param toRecover 是否需要恢复
     */
    private void stopTimer(boolean needHide, boolean toRecover) {
        // needHide is passed straight to ViewUtils.setGone; queued ticks are removed whatever the
        // flags are.
        ViewUtils.setGone(rootView, needHide);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (needHide) {
            clearTexts();
        }
        // stop always passes false here, and resetDisplay always passes true.
        if (!toRecover) {
            state = STATE_STOPPED;
        }
    }

    /**
     * 应用所有formatter
     *
     * @param rawText 原始的时间文字
     * @param cor     corner
     * @return 第一个返回非空结果的formatter的文字，都没有的话就返回rawText
     */
    private String applyFormatters(@NonNull String rawText, TimerCor cor) {
        // Every formatter sees the original rawText, not an earlier result; with no formatters, or
        // only empty results, rawText comes back unchanged.
        String tempOne = rawText;
        for (TimerFormatter formatter : formatters) {
            String formatted = formatter.format(rawText, cor);
            if (!TextUtils.isEmpty(formatted)) {
                tempOne = formatted;
                break;
            }
        }
        return tempOne;
    }

    /**
     * 格式化整型值
     *
     * @param value 原始值
     * @param cor   corner
     * @return 格式化后的值
     */
    private String formatValue(int value, TimerCor cor) {
        String temp = "";
        // 只显示数字
        if (style == TimerStyle.TIMER_NORMAL) {
            // Pads to two digits: 5 gives "05" and 12 stays "12".
            temp = value < 10 ? "0" + value : Integer.toString(value);
        } else if (style == TimerStyle.TIMER_WITH_WORD) { // 带文字的
            // Hours stay unpadded while minutes and seconds are padded, then the unit word is
            // appended, so hour 5 gives "5小时" and second 5 gives "05秒"; a null or other cor gives
            // an empty string.
            String line = cor == TimerCor.HOUR ? Integer.toString(value) : (value < 10 ? "0" + value : Integer.toString(value));
            temp = cor == TimerCor.HOUR ? line + "小时" :
                    cor == TimerCor.MINUTES ? line + "分" :
                            cor == TimerCor.SECONDS ? line + "秒" : "";
        } else if (style == TimerStyle.TIMER_FORMAT_LISTENER) { // 复杂的
            // The plain number goes to the formatters; TIMER_WITH_WORD_SEPARATOR matches no branch
            // and returns an empty string.
            temp = value + "";
            String temp2 = applyFormatters(temp, cor);
            if (!temp.equals(temp2)) {
                temp = temp2;
            }
        }
        return temp;
    }

    /**
     * 设置唯一一个监听器
     */
    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    /**
     * 将计时器附着到父容器中
     */
    public boolean attachTo(@NonNull View parent, @NonNull ViewGroup.LayoutParams layoutParams) {
        boolean success = false;
        // A view can have only one parent, so it is removed from any current ViewGroup first; if
        // parent is not a ViewGroup, the view stays detached, false is returned and state is
        // unchanged.
        if (rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            Logger.logMessage(TAG, "attachViewToParent, view root has attached to someone parent, now need to remove it");
        }
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).addView(rootView, layoutParams);
            success = true;
            // Ticks already queued are left in place.
            state = STATE_ATTACHED;
        }
        return success;
    }

    /**
     * 从父容器中删除掉
     */
    public boolean detach() {
        boolean success = false;
        // Returns false when the view has no ViewGroup parent; pending ticks stay queued, and only
        // stop removes them.
        if (rootView != null && rootView.getParent() != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            success = true;
            state = STATE_REMOVED;
        }
        return success;
    }

    /**
     * 停止计时器，置为停止状态
     */
    public void stop(boolean needHide) {
        // Always records STATE_STOPPED; needHide decides whether the views are also cleared.
        stopTimer(needHide, false);
    }

    /**
     * 计时器样式
     */
    public enum TimerStyle {
        /**
         * Chosen in the constructor; TIMER_WITH_WORD_SEPARATOR fills the separator texts there,
         * and formatValue branches on the other values.
         */
        TIMER_WITH_WORD, // 带文字
        TIMER_NORMAL, // 只显示数字
        TIMER_FORMAT_LISTENER, // 自定义格式
        TIMER_WITH_WORD_SEPARATOR; // 多了文字分隔符
    }

    /**
     * 时、分、秒
     */
    public enum TimerCor {
        /**
         * Tells formatValue and each TimerFormatter which unit a value belongs to.
         */
        HOUR, // 时
        MINUTES, // 分
        SECONDS, // 秒
    }

    /**
     * Returning null or empty text lets applyFormatters move on to the next formatter.
     */
    public interface TimerFormatter {
        String format(@NonNull String rawText, TimerCor cor);
    }

    public interface TimerListener {
        /**
         * onFinish is called from the tick handler just before the timer stops itself.
         */
        void onFinish();

        void onTextChanged(String text);
    }

}
