/*
 * Runs timed polling loops on TaskManager background tasks and delivers at most one result code
 * per call to the main thread through a shared main-looper handler. checkDoing polls a
 * CheckListener's isValid, and checkTask polls a ConditionCheck. Each loop sleeps for the interval
 * and cancels as soon as the check returns false. Otherwise it reports RESULT_COMPLETED once the
 * summed interval passes the timeout. An exception thrown inside the loop, including an
 * interrupted sleep, is reported as RESULT_ERROR.
 */
package com.quavolix.utils;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

public class TaskCheckUtil {
    private final static String TAG = "TaskCheckingUtil";

    /**
     * 检测异步方式（子线程） 对于轮询等情况需要使用TaskManager，
     * 对于短期的、单次的检测一般使用Handler的delayPost方式
     */
    public static <T> void checkDoing(final String taskLog, final long timeout, final long interval, final CheckListener<T> listener) {
        // Returns at once; the listener is called later on the main thread.
        TaskManager.getInstance().postRunnable("checkDoing", new Runnable() {
            @Override
            public void run() {
                doCheckDoing(taskLog, timeout, interval, listener);
            }
        });
    }

    public static <T> void checkTask(final String taskLog, final long timeout, final long interval, final ConditionCheck conditionCheck, final ResultCallback callback) {
        // Scheduled like checkDoing but under the task name checkTask, using a ConditionCheck and
        // a ResultCallback instead of one listener.
        TaskManager.getInstance().postRunnable("checkTask", new Runnable() {
            @Override
            public void run() {
                doCheckTask(taskLog, timeout, interval, conditionCheck, callback);
            }
        });
    }

    private static <T> void doCheckDoing(final String taskLog, final long timeout, final long interval, final CheckListener<T> listener){

        // Elapsed time is counted by adding interval, not by reading a clock, so time spent
        // logging or in isValid is not counted. An interval of zero never advances the count, so
        // the loop runs until isValid returns false.
        long checkedTime = 0;
        try {
            // With timeout 1000 and interval 300, passes start at 0, 300, 600 and 900. That gives
            // four sleeps, and checkedTime reaches 1200 before the loop exits.
            while (checkedTime <= timeout) {
                LogUtils.i(TAG, "checkDoing...taskLog=%1$s", taskLog);
                checkedTime += interval;
                Thread.sleep(interval);
                if (!listener.isValid()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onResult(RESULT_CANCELLED);
                        }
                    });

                    // A cancel ends the check here, so COMPLETED is not posted as well.
                    return;
                }
            }

            // True whenever the loop ends normally, because it exits only once checkedTime exceeds
            // timeout. A negative timeout skips the loop and completes at once.
            if (checkedTime > timeout) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(RESULT_COMPLETED);
                    }
                });
            }
        } catch (Exception e) {
            // A RuntimeException from isValid also lands here, so the listener gets RESULT_ERROR
            // rather than a cancel.
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onResult(RESULT_ERROR);
                }
            });

        }
    }

    private static void doCheckTask(final String taskLog, final long timeout, final long interval, final ConditionCheck conditionCheck, final ResultCallback callback) {
        long checkedTime = 0;

        try {
            while (checkedTime <= timeout) {
                LogUtils.i(TAG, "checkTask...taskLog=%1$s", taskLog);
                checkedTime += interval;
                Thread.sleep(interval);
                // A false check ends with RESULT_CANCELLED, matching the isValid path in
                // doCheckDoing.
                if (!conditionCheck.check()) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(RESULT_CANCELLED);
                        }
                    });
                    return;
                }
            }

            if (checkedTime > timeout) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(RESULT_COMPLETED);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onResult(RESULT_ERROR);
                }
            });
        }
    }


    /**
     * Shared by both loops so every result runs on the main thread.
     */
    private final static Handler handler = new Handler(Looper.getMainLooper());
    /**
     * 正常完成（注意：不一定成功）
     */
    public static final int RESULT_COMPLETED = 0;
    /**
     * 中途被取消
     */
    public static final int RESULT_CANCELLED = 1;
    /**
     * 检测过程中发生异常
     */
    public static final int RESULT_ERROR = -1;

    /**
     * onResult receives one of the three RESULT codes; isValid is read after every sleep.
     */
    public interface CheckListener<T> {
        void onResult(int result);

        boolean isValid();
    }

    /**
     * Returning false cancels checkTask; returning true keeps polling until the timeout.
     */
    @FunctionalInterface
    public interface ConditionCheck {
        boolean check();
    }

    /**
     * Receives at most one RESULT code per checkTask call, on the main thread.
     */
    @FunctionalInterface
    public interface ResultCallback {
        void onResult(int result);
    }
}
