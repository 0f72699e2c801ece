/*
 * Waits on a background task for a RecyclerView to stop scrolling and reports the outcome on the
 * main thread through IdleCallback. waitForIdle uses the 500 ms default, and
 * waitForIdleWithTimeout takes its own limit. Both queue checkIdle through postIdleCheck on
 * TaskManager. checkIdle polls the scroll state every 50 ms and is synchronized on the class, so
 * concurrent waits run one after another.
 */
package com.quavolix.utils;

import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;

public class IdleListenerUtil {
    /**
     * 调试用TAG
     */
    private final static String TAG = "IDLEListenerUtil";
    /**
     * 检测的默认超时时间 ms
     */
    public final static int DEFAULT_TIMEOUT = 500;
    /**
     * 正常回调
     */
    public final static int RESULT_IDLE = 1;
    /**
     * 异常情况
     */
    public final static int RESULT_ERROR = 2;

    /**
     * A shared main-looper handler, so callbacks run on the UI thread even though polling runs off
     * it.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 正常检测
     */
    private static synchronized void checkIdle(String taskLog, long timeout, RecyclerView recyclerView, final IdleCallback<Integer> callback) {
        long checkedTime = 0;
        // Each pass sleeps 50 ms and then reads the state. With timeout 500 the loop can make 11
        // passes, starting at 0 through 500, which is 550 ms of sleep. If the view never becomes
        // idle, the loop ends without calling the callback.
        while (checkedTime <= timeout) {
            try {
                LogUtils.i(TAG, "checking...taskLog=%1$s", taskLog);
                checkedTime += 50;
                Thread.sleep(50);
                // 空闲时（没有滚动、拖拽）才会回调到设置的接口
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(RESULT_IDLE);
                        }
                    });
                    break;
                }
                // continue skips the break below, so only an idle match or an exception ends the
                // loop early.
                continue;
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(RESULT_ERROR);
                    }
                });
            }
            // Reached only after the catch block, so an exception posts RESULT_ERROR once and
            // stops polling.
            break;
        }
    }

    /**
     * 调用方法，定制检测超时时间
     */
    public static void waitForIdleWithTimeout(final long timeout, final RecyclerView recyclerView, final IdleCallback<Integer> callback) {
        postIdleCheck("IDLEListener", timeout, recyclerView, callback);
    }

    /**
     * 调取方法，默认超时时间 500ms
     */
    public static void waitForIdle(RecyclerView recyclerView, IdleCallback<Integer> callback) {
        waitForIdleWithTimeout(DEFAULT_TIMEOUT, recyclerView, callback);
    }

    /**
     * 使用子线程循环监听
     */
    public static void postIdleCheck(final String taskLog, final long timeout, final RecyclerView recyclerView, final IdleCallback<Integer> callback) {
        TaskManager.getInstance().postRunnable("check", new Runnable() {
            @Override
            public void run() {
                checkIdle(taskLog, timeout, recyclerView, callback);
            }
        });
    }

    public interface IdleCallback<T> {
        void onResult(T result);
    }
}
