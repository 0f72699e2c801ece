/*
 * Shows a countdown as hour, minute and second text, driven by the shared CountDownTicker.
 * setDownTime or setTimeFromSeconds splits a second count into parts, and applyTimeParts stores
 * them and may call start, which registers this view with the ticker. Each onTick runs
 * decrementTime, then posts a message to a main-looper handler: a display refresh, or a finish
 * message once seconds fall below zero. The handler redraws the digits, or notifies the listener
 * and calls stop to unregister. The four time fields and the running flag are shared between tick
 * and the handler.
 */
package com.oblatia.ecobase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.utils.CountDownTicker;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.Logger;

public class CountDownView extends LinearLayout implements CountDownTicker.CountDownTickListener {

    /**
     * Remaining time parts, set by applyTimeParts and lowered one second per tick by
     * decrementTime; in hours mode days stays 0 and hours may go above 23.
     */
    protected long days;
    protected long hours;
    protected long minutes;
    protected long seconds;
    /**
     * Gate for tick: while false, ticker callbacks leave the time untouched.
     */
    protected boolean running = false;
    /**
     * hours上的1天被转换成hour了
     */
    public static final int TIMER_TYPE_HOURS = 1;
    /**
     * 计时类型
     */
    protected int timerType = TIMER_TYPE_HOURS;
    /**
     * Message codes handled by handler; any other what value is ignored.
     */
    public static final int MSG_TICK = 10010;
    public static final int MSG_FINISH = 10011;
    /**
     * Follows window attach and detach; while false, ticks still count down but no text refresh is
     * posted.
     */
    private boolean attached;
    private long[] timeParts;
    private CountDownFinishListener listener;
    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;
    private TextView mhView1, mhView2;
    /**
     * updateTimeText
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case MSG_TICK:
                    updateTimeText();
                    break;
                // The listener is told before stop, so during onFinish running is already false
                // (tick cleared it) while the view is still registered with the ticker.
                case MSG_FINISH:
                    if (listener != null)
                        listener.onFinish();
                    stop();
                    break;
                default:
                    break;
            }
        }
    };

    public CountDownView(Context context) {
        super(context);
        initViews(context);
    }

    public CountDownView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Subtracts one second with borrowing, so 0:1:0:0 becomes 0:0:59:59. A unit is borrowed only
     * while some larger part is above zero, so from 0:0:0:0 seconds drops to -1, which tick reads
     * as the end.
     */
    private void decrementTime() {
        seconds--;
        if (seconds < 0) {//minutes开始借位
            if (this.days > 0 || this.hours > 0 || this.minutes > 0) {
                seconds = 59;
                minutes--;
                if (minutes < 0 && (this.days > 0 || this.hours > 0)) {//hour 开始借位
                    minutes = 59;
                    hours--;
                    if (hours < 0 && this.days > 0) {//days开始借位
                        hours = 23;
                        days--;
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout into this LinearLayout and keeps its three digit views and two separator
     * views; every setter below uses these references.
     */
    private void initViews(Context context) {
        View view = ViewUtils.getLayoutInflater(context).inflate(R.layout.layout_countdown_view, this);
        minuteView = view.findViewById(R.id.tv_min);
        secondView = view.findViewById(R.id.tv_sec);
        hourView = view.findViewById(R.id.tv_hour);
        mhView1 = view.findViewById(R.id.tv_mh_1);
        mhView2 = view.findViewById(R.id.tv_mh_2);
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * 完成线程任务后，更新控件
     */
    private void updateTimeText() {
        //最低单位个位数的前缀
        if (hours < 10) {
            // Pads single digits with a leading zero, so 7 shows as 07 and 25 stays 25; days has
            // no view and is not shown.
            hourView.setText("0" + hours);
        } else {
            hourView.setText(String.valueOf(hours));
        }
        if (minutes < 10) {
            minuteView.setText("0" + minutes);
        } else {
            minuteView.setText(String.valueOf(minutes));
        }
        if (seconds < 10) {
            secondView.setText("0" + seconds);
        } else {
            secondView.setText(String.valueOf(seconds));
        }
    }

    /**
     * Overrides View.getHandler to return this view's own main-looper handler, which exists from
     * construction.
     */
    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onTick() {
        tick();
    }

    /**
     * Clears running, drops queued refresh messages and unregisters from the ticker; release does
     * the same steps. A queued MSG_FINISH is not removed.
     */
    public void stop() {
        setRun(false);
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
        }
        CountDownTicker.getInstance().removeListener(this);
    }

    /**
     * 秒数转为时分秒进行展示
     */
    public void setTimeFromSeconds(long totalSeconds, boolean autoStart) {
        // The argument is a count of seconds. 90061 gives 0 days, 25 hours, 1 min, 1 s in hours
        // mode (hours holds whole days too, so days is passed as 0), or 1, 1, 1, 1 otherwise.
        long s = totalSeconds;
        long days = s / 86400;
        long hours, min, sec;
        if (timerType == TIMER_TYPE_HOURS) {
            // Total hours with no days split off, then min and sec take the remainders: 3725 gives
            // 1 hour, 3725/60 - 60 = 2 min and 3725 - 3600 - 120 = 5 s.
            hours = s / 3600; //每个小时3600秒
            min = s / 60 - 60 * hours;
            sec = s - 3600 * hours - 60 * min;
            days = 0;
        } else {
            // Hours left after whole days are taken out, so 0 to 23 for non-negative input.
            hours = s / 3600 - (days * 24);//每个小时3600秒
            min = s / 60 - (days * 60 * 24) - (hours * 60);
            sec = s - (days * 60 * 24 * 60) - (hours * 60 * 60) - (min * 60);
        }
        applyTimeParts(new long[]{days, hours, min, sec}, autoStart);
    }

    public void setTimePadding(float sidePadding, float topAndBottomPadding) {
        int sidePaddingPx = ScreenUtils.dp2px(AppContextHolder.getContext(), sidePadding);
        int paddingPx = ScreenUtils.dp2px(AppContextHolder.getContext(), topAndBottomPadding);
        hourView.setPadding(sidePaddingPx, paddingPx, sidePaddingPx, paddingPx);
        minuteView.setPadding(sidePaddingPx, paddingPx, sidePaddingPx, paddingPx);
        secondView.setPadding(sidePaddingPx, paddingPx, sidePaddingPx, paddingPx);
    }

    /**
     * 开启倒计时
     */
    public void applyTimeParts(long[] timeParts, boolean autoStart) {
        // Arrays shorter than four are ignored, as is one whose four parts are all negative; a mix
        // such as {0,0,0,-5} is still applied.
        if (timeParts == null || timeParts.length < 4) {
            return;
        }
        if (timeParts[0] < 0 && timeParts[1] < 0 && timeParts[2] < 0 && timeParts[3] < 0) {
            return;
        }
        // The array is kept as passed, and its values are copied into the working fields.
        this.timeParts = timeParts;
        days = timeParts[0];
        hours = timeParts[1];
        minutes = timeParts[2];
        seconds = timeParts[3];
        Logger.i("updateCountDownView", "mday->" + days + "-mhour->" + hours + "-mmin->" + minutes + "-msecond->" + seconds);
        // If already running, only the values change and the ticker keeps calling this view;
        // autoStart matters only when stopped.
        if (!isRunning()) { //资源没释放前可能会走这里，重新滴答
            if (autoStart) {
                start();
            }
        }
    }

    /**
     * Starts the ticker before registering, and marks running only after both calls return; if
     * either throws, the exception is logged and running keeps its earlier value.
     */
    public void start() {
        try {
            CountDownTicker.getInstance().startTimer();
            CountDownTicker.getInstance().addListener(this);
            setRun(true);
        } catch (Exception e) {
            Logger.printException("Exception", e);
        }
    }

    /**
     * 释放
     */
    public void release() {
        setRun(false);
        if (handler != null) {
            handler.removeMessages(MSG_TICK);
        }
        CountDownTicker.getInstance().removeListener(this);
    }

    /**
     * Reached from onTick. When the decrement leaves seconds below zero, seconds is clamped to 0,
     * the finish is posted and running is cleared at once, so ticks that arrive before stop runs
     * change nothing.
     */
    public void tick() {
        if (isRunning()) {
            decrementTime();
            if (seconds < 0) {
                seconds = 0;
                handler.sendEmptyMessage(MSG_FINISH);
                setRun(false);
            } else {
                if (attached) {
                    //子线程不能改变UI
                    handler.sendEmptyMessage(MSG_TICK);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    /**
     * Always starts counting; the current timerType decides how the seconds are split.
     */
    public void setDownTime(long downTime) {
        setTimeFromSeconds(downTime, true);
    }

    /**
     * Colors the two separator views; 0 is taken as unset and skipped.
     */
    public void setMHColor(int color) {
        if (color != 0) {
            mhView1.setTextColor(color);
            mhView2.setTextColor(color);
        }
    }

    public void setOnCountDownListener(CountDownFinishListener listener) {
        this.listener = listener;
    }

    public void setRun(boolean run) {
        this.running = run;
    }

    /**
     * 设置时间的字体大小
     */
    public void setTextSize(int textSize) {
        // Sizes of zero or less are skipped; the value goes to TextView.setTextSize, which reads
        // it as scaled pixels.
        if (textSize > 0) {
            hourView.setTextSize(textSize);
            minuteView.setTextSize(textSize);
            secondView.setTextSize(textSize);
        }
    }

    /**
     * 设置时间的背景
     */
    public void setTimeBackGround(int background) {
        // A resource id of 0 means no change.
        if (background != 0) {
            hourView.setBackgroundResource(background);
            minuteView.setBackgroundResource(background);
            secondView.setBackgroundResource(background);
        }
    }

    /**
     * 设置时间的字体颜色
     */
    public void setTimeTextColor(int color) {
        if (color != 0) {
            hourView.setTextColor(color);
            minuteView.setTextColor(color);
            secondView.setTextColor(color);
        }
    }

    /**
     * Any value other than TIMER_TYPE_HOURS makes setTimeFromSeconds split out whole days; parts
     * already applied stay as they are.
     */
    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

    public interface CountDownFinishListener {
        void onFinish();
    }

}
