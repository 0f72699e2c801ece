/*
 * Runs queued tasks one at a time when the main thread's message queue goes idle, with a 12-second
 * fallback that runs whatever is still waiting. enqueue only adds to a FIFO queue; start registers
 * the idle handler and schedules the fallback, so nothing runs before start.
 */
package com.oblatia.framework.ui;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.LinkedList;
import java.util.Queue;

/**
 * 在主线程空闲时逐个执行任务，12秒后仍未执行的任务直接执行
 */
public class IdleRunnableQueue {

    private static final String TAG = "RunnableIdleController";

    private final MessageQueue.IdleHandler idleHandler = () -> runNextIdle();

    private final Queue<Runnable> queue = new LinkedList<>();

    /**
     * Runs at most one task per idle pass and returns true while tasks remain, which keeps the
     * handler registered; returning false removes it. Example: with 3 tasks queued, three idle
     * passes run them and the third returns false.
     */
    private boolean runNextIdle() {
        LogUtils.s(TAG, "==>触发空闲了,当前等待队列有："+queue.size());
        if (!queue.isEmpty()) {
            Runnable runnable = queue.poll();
            LogUtils.s(TAG, "==>执行任务:" + runnable.toString());
            try {
                runnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !queue.isEmpty();
    }

    public IdleRunnableQueue enqueue(Runnable runnable) {
        LogUtils.s(TAG, "==>添加任务:" + runnable.toString());
        queue.add(runnable);
        return this;
    }


    public void start() {
        LogUtils.s(TAG, "==>start");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Looper.getMainLooper().getQueue().addIdleHandler(idleHandler);
        } else {
            // Before API 23 the main Looper exposes no queue, so this uses the calling thread's
            // queue, which is the main one only when start is called on the main thread.
            Looper.myQueue().addIdleHandler(idleHandler);
        }
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // The count is taken once, so tasks enqueued while this loop runs are not run
                    // by it. A test build also shows a toast before the leftover tasks run.
                    int tail = queue.size();
                    if (tail > 0) {
                        if (ConfigManager.getInstance(AppContextHolder.getContext()).isTest()) {
                            String toastContent = "12秒后没触发空闲，请通知武汉！";
                            ToastUtil.show(AppContextHolder.getContext(), toastContent);
                            LogUtils.s(TAG, toastContent);
                        }
                    }

                    for (int i = 0; i < tail; i++) {
                        Runnable runnable = queue.poll();
                        try {
                            runnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 12000L);
    }
}
