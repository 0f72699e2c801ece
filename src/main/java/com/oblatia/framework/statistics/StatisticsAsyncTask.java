package com.oblatia.framework.statistics;

import android.os.AsyncTask;

/**
 * An AsyncTask of the statistics code, run on the shared thread pool so reports go in parallel.
 */
public abstract class StatisticsAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> executeTask(Params... params) {
        return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
