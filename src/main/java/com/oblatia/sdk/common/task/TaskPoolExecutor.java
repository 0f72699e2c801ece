/*
 * Thread pool that treats every Runnable it handles as a BaseTask, which must also be a
 * RunnableFuture. It reports each task's lifecycle to a TaskPoolListener: queued after execute,
 * started in beforeExecute, and succeeded or failed in afterExecute. The newTaskFor overrides
 * return the task itself, so submit runs the BaseTask directly instead of wrapping it in another
 * future.
 */
package com.oblatia.sdk.common.task;

import android.os.Build;

import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "TaskPoolExecutor";
    private TaskThreadPool.TaskPoolListener listener;

    public TaskPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory, RejectedExecutionHandler handler, TaskThreadPool.TaskPoolListener listener) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
        this.listener = listener;
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);

        Throwable exception = t;

        // When run throws past the task, t is non-null and this block is skipped, so the listener
        // hears neither success nor failure.
        if (t == null && r instanceof BaseTask) {
            BaseTask task = (BaseTask) r;
            LogUtils.i(TAG, task.toString());
            try {
                // get() brings out the outcome the task recorded: a normal return counts as
                // success, and an ExecutionException's cause counts as failure.
                task.get();
                listener.onTaskSucceeded(task);
            } catch (CancellationException e) {
                // A cancelled task is only logged and reported neither way.
                LogUtils.i(TAG, e.getMessage());
            } catch (ExecutionException e) {
                exception = e.getCause();
            } catch (InterruptedException e) {
                // ignore/reset
                Thread.currentThread().interrupt();
            } catch (Throwable throwable) {
                // Any other throwable is only logged; it does not set exception, so no failure is
                // reported.
                LogUtils.i(TAG, throwable.getMessage());
            }

            if (exception != null) {
                listener.onTaskFailed(task);

                LogUtils.e(TAG, "task " + task.getTag() + "  " + task.getId() + " afterExecute  ex: ", exception);
            }
        }
    }

    public Future<?> submitTask(BaseTask task) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            // super.submit calls newTaskFor, which returns the task itself, so both branches
            // execute the same BaseTask object.
            return super.submit(task);
        } else {
            if (task == null) throw new
                    NullPointerException();
            RunnableFuture<Void> ftask = newTaskFor(task, (Void) null);
            execute(ftask);
            return ftask;
        }
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
        // The value argument is ignored, and a Runnable that is not a BaseTask causes a
        // ClassCastException here.
        return (BaseTask<T>) runnable;
    }

    @Override
    protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
        return (BaseTask<T>) callable;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        super.beforeExecute(t, r);
        // The cast happens before the null check, so only a null runnable takes the early return
        // and skips onTaskStarted.
        BaseTask baseTask = (BaseTask) r;
        if (baseTask == null) {
            LogUtils.i(TAG, "beforeExecute  task is null");
            return;
        }

        listener.onTaskStarted(baseTask);
    }

    @Override
    public void execute(Runnable command) {
        // If super.execute rejects by throwing, onTaskQueued is not called; a worker may also
        // start the task, triggering onTaskStarted, before onTaskQueued is reported.
        super.execute(command);
        BaseTask baseTask = (BaseTask) command;
        listener.onTaskQueued(baseTask);

    }
}
