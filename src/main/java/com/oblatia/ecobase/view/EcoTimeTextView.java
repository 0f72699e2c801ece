/*
 * Shows a countdown as text, advancing once per second through a Handler bound to the view.
 * setTimes, or setDownTime (which splits a total of seconds into day, hour, minute and second),
 * loads the counters and starts a chain of ticks. Each tick lowers the counters with borrowing,
 * rebuilds the text from a prefix chosen by timerType plus the remaining units, and queues the
 * next tick. The running flag and window attach or detach decide whether the chain goes on. Time
 * passes only by ticks, so the count pauses while the view is detached.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 可以实现天、时、分（秒）样式的计时器
 */
public class EcoTimeTextView extends AppCompatTextView {
    public static final int TYPE_COUNTDOWN_TO_START = 1; // 距离开始
    public static final int TYPE_COUNTDOWN_TO_END = 2; // 距离结束
    public static final int TYPE_START_TIME = 3; // 距开始，不显示天
    public static final int TYPE_END_TIME = 4; // 距结束，不显示天

    private long[] times;  // 第一个为天    第二为时    第三为分    第四个为秒

    /**
     * Live counters, loaded by setTimes and lowered by decrementTime on each tick.
     */
    protected long days;
    protected long hours;
    protected long minutes;
    protected long seconds;

    /**
     * Types 3 and 4 drop the day part and the zero padding; the type is read again on every tick.
     */
    protected int timerType; // 1距开始2距结束

    protected boolean customPrefixFlag;
    private String customPrefixStr;

    protected boolean running = false;

    /**
     * Bound to the looper of the thread that builds the view. Each tick reschedules itself one
     * second later. The chain ends when running is false at delivery or the view is detached.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (!isRunning()){
                return;
            }
            // The first tick comes straight from setTimes, so the first text is already one second
            // below the loaded value: setDownTime(90061) with type 1 shows 距离开始：1天01:01:00.
            decrementTime();
            StringBuffer sb = new StringBuffer();
            // After decrementTime, seconds is negative only when no larger unit was above zero to
            // borrow from.
            if (seconds < 0){
                seconds = 0L;
                //倒计时完成, 不再闪烁
                setRun(false);

                setText("活动已结束");
            }else {
                switch (timerType){
                    case 1:
                        sb.append("距离开始：");
                        break;
                    case 2:
                        sb.append("距离结束：");
                        break;
                    case 3:
                        sb.append("距开始：");
                        break;
                    case 4:
                        sb.append("距结束：");
                        break;
                    default:
                        break;
                }
                // A set, non-empty custom prefix replaces the type prefix rather than adding to
                // it.
                if (customPrefixFlag && !TextUtils.isEmpty(customPrefixStr)){
                    sb.delete(0, sb.length());
                    sb.append(customPrefixStr);
                }
                if (days > 0) {
                    if (timerType != TYPE_START_TIME && timerType != TYPE_END_TIME){
                        sb.append(days).append("天");
                    }
                }
                // For types 3 and 4, counters of 25, 1 and 1 read 距开始：25:1:1, without a day part
                // or padding.
                if (hours < 10 && timerType != TYPE_START_TIME && timerType != TYPE_END_TIME){
                    sb.append("0").append(hours).append(":");
                }else {
                    sb.append(hours).append(":");
                }
                if (minutes < 10 && timerType != TYPE_START_TIME && timerType != TYPE_END_TIME){
                    sb.append("0").append(minutes).append(":");
                }else {
                    sb.append(minutes).append(":");
                }
                if (seconds < 10 && timerType != TYPE_START_TIME && timerType != TYPE_END_TIME){
                    sb.append("0").append(seconds);
                }else {
                    sb.append(seconds);
                }

                setText(sb.toString());
            }
            // This is queued even after the finish text; that next delivery returns at the running
            // check, which ends the chain.
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Borrows from the next larger unit when seconds go below zero, so 1 day 00:00:00 becomes 0
     * days 23:59:59. With no larger unit left, seconds stays at -1, which handleMessage reads as
     * the end.
     */
    private void decrementTime(){
        seconds -= 1;
        if (seconds < 0){
            if (days > 0 || hours > 0 || minutes > 0) {
                minutes -= 1;
                seconds = 59;

                if (minutes < 0) {
                    if (days > 0 || hours > 0) {
                        minutes = 59;
                        hours -= 1;
                        if (hours < 0) {
                            if (days > 0) {
                                hours = 23;
                                days -= 1;
                            }
                        }
                    }
                }
            }
        }
    }

    public EcoTimeTextView(Context context) {
        super(context);
    }

    public EcoTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EcoTimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The hasMessages check keeps a second chain from starting when a tick is already queued.
        if (isRunning() && !timerHandler.hasMessages(0)) {
            timerHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only pending ticks are dropped; running stays true, so reattaching resumes from the same
        // counters.
        timerHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    /**
     * Callers asking this view for its Handler get the timer's own handler.
     */
    @Override
    public Handler getHandler() {
        return timerHandler;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Afterwards running is false, so the next setTimes starts a new chain.
     */
    public void stopTimer(){
        if (timerHandler != null){
            timerHandler.removeCallbacksAndMessages(null);
            setRun(false);
        }
    }

    public void setCustomPrefixFlag(boolean customPrefixFlag) {
        this.customPrefixFlag = customPrefixFlag;
    }

    /**
     * Null or empty input is ignored, so a prefix once set stays; turn it off with
     * setCustomPrefixFlag(false).
     */
    public void setCustomPrefixStr(String customPrefixStr) {
        if (!TextUtils.isEmpty(customPrefixStr)){
            this.customPrefixStr = customPrefixStr;
        }
    }

    /**
     * 根据剩余秒数拆分为 天、时、分、秒  设置tiemr
     */
    public void setDownTime(long downTime) {
        // 总的秒数
        // 天
        long day = downTime / (24 * 60 * 60);
        long hour;
        long minute;
        long second;
        // timerType must be set before this call. For types 3 and 4, days are folded into hours:
        // 90061 s gives day 0, hour 25, minute 1, second 1. Other types give day 1, hour 1.
        if (timerType == TYPE_START_TIME || timerType == TYPE_END_TIME){ // 本身就是小时
            day = 0;
            hour = downTime / (60 * 60);

            minute = downTime / 60;
            minute = minute - hour * 60;

            second = downTime;
            second = second - hour * 60 * 60 - minute * 60;
        }else { // 前面要先去掉天
            hour = downTime / (60 * 60);
            hour = hour - day * 24;

            minute = downTime / 60;
            minute = minute - day * 24 * 60 - hour * 60;

            second = downTime;
            second = second - day * 24 * 60 * 60 - hour * 60 * 60  - minute * 60;
        }

        // Input 0 gives all zeros, which setTimes accepts, so the first tick shows 活动已结束. Input -5
        // gives 0, 0, 0, -5, which is also accepted, because only an all-negative array is
        // rejected.
        setTimes(new long[]{day, hour, minute, second});
    }

    public void setRun(boolean running) {
        this.running = running;
    }

    public void setTimerType(int timerType) {
        this.timerType = timerType;
    }

    /**
     * @param times Long数组 传天、时、分、秒
     *              Long[0] 天
     *              Long[1] 小时
     *              Long[2] 分钟
     *              Long[3] 秒
     */
    public void setTimes(long[] times) {
        // Arrays shorter than four are ignored without notice; entries past index 3 are not read.
        if (times != null && times.length >= 4) {

            // Rejected only when all four parts are negative; a mix such as {0, 1, -1, 0} is
            // loaded as it is.
            if (times[0] < 0 && times[1] < 0 && times[2] < 0 && times[3] < 0) {
                return;
            }

            this.times = times;
            days = times[0];
            hours = times[1];
            minutes = times[2];
            seconds = times[3];

            // While a chain runs, new values are simply swapped in and picked up by the next tick.
            // Otherwise queued ticks are cleared before the immediate first tick, so only one
            // chain runs.
            if (!isRunning()) {
                setRun(true);
                timerHandler.removeCallbacksAndMessages(null);
                timerHandler.sendEmptyMessage(0);
            }
        }
    }
}
