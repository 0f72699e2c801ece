package com.velmefen.seeyou.ui.activity.user.task;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ThreadPoolTask<Params, Progress, Result> extends
		AsyncTask<Params, Progress, Result> {
	/**
	 * Static, so every subclass shares one pool. Idle threads are reused and new ones are created
	 * on demand.
	 */
	private static ExecutorService threadPool = Executors.newCachedThreadPool();

	// Runs the task on a shared cached thread pool instead of the default serial executor
	public AsyncTask executeOnPool(Params... prams) {
		return executeOnExecutor(threadPool, prams);
	}
}
