/*
 * Runs each submitted Runnable on TaskManager's pool and gives every task a distinct name.
 */
package app.concurrent;

import android.support.annotation.NonNull;

import com.oblatia.sdk.common.task.TaskManager;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * RxAndroid 线程池
 */
public class RxAndroidExecutor implements Executor {
    private static final String POOL_NAME = "RxAndroidExecutor";
    private AtomicInteger threadCounter = new AtomicInteger();

    @Override
    public void execute(@NonNull Runnable runnable) {
        // Names count up per executor, so the first task is RxAndroidExecutor_1 and the next is
        // RxAndroidExecutor_2; the atomic counter gives concurrent submits distinct numbers.
        TaskManager.getInstance().enqueueRunnable(POOL_NAME + "_" + threadCounter.incrementAndGet(), POOL_NAME, runnable);
    }
}
