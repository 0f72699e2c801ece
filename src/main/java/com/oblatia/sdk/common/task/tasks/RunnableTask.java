/*
 * Wraps any Runnable as a BaseTask through Executors.callable; when the task runs, the runnable
 * runs and the future's result is null.
 */
package com.oblatia.sdk.common.task.tasks;

import java.util.concurrent.Executors;

public class RunnableTask extends BaseTask<Object> {

    public RunnableTask(String id, String tag, Runnable runnable) {
        this(id, tag, runnable, false);
    }

    public RunnableTask(String id, String tag, Runnable runnable, boolean tmpId) {
        super(id, tag, Executors.callable(runnable), tmpId);
    }
}
