/*
 * Runs tasks on a pool of exactly one thread when built with the convenience constructor, so
 * submitted tasks run one at a time in queue order. It accepts every task offered to it. After the
 * base class has handled a finished task, it tells its TaskMonitor.
 */
package com.oblatia.sdk.common.task;

import android.os.Build;

import com.oblatia.sdk.common.task.tasks.BaseTask;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 单线程
 */
public class SingleThreadExecutor extends TaskThreadPool {
	/**
	 * This initialiser runs after the super constructor returns, so the monitor receives the
	 * inherited taskRecords and runningTasks as the base class set them up.
	 */
	protected TaskMonitor monitor = new TaskMonitor(taskRecords, runningTasks);

	public SingleThreadExecutor(int corePoolSize, int maximumPoolSize,
                                long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue,
                                ThreadFactory threadFactory, RejectedExecutionHandler handler) {
		super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
				threadFactory, handler);
		// ThreadPoolExecutor.allowCoreThreadTimeOut exists only from API 9, so on older devices
		// the core thread stays alive while idle.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			executor.allowCoreThreadTimeOut(true);
		}
	}

	@Override
	protected <T> boolean acceptTask(BaseTask<T> task) {
		return true;
	}

	@Override
	protected void onTaskFinished(BaseTask task) {
		super.onTaskFinished(task);
		// The monitor is notified only after the base class has finished its own handling of the
		// task.
		monitor.notifyTaskFinished();
	}

	public SingleThreadExecutor(ThreadFactory threadFactory) {
		// One core and one maximum thread, with an unbounded queue, so AbortPolicy is reached
		// essentially only after shutdown; with core timeout on, the thread exits after 1 s idle.
		this(1, 1, 1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
				threadFactory, new ThreadPoolExecutor.AbortPolicy());
	}

}
