package com.oblatia.sdk.common.task.record;

import com.oblatia.sdk.common.task.tasks.BaseTask;

/**
 * A task a pool has taken, with the time it was queued.
 */
public class TaskRecord {
    public final BaseTask task;
    public final long queuedAt = System.currentTimeMillis();

    public TaskRecord(BaseTask task) {
        this.task = task;
    }
}
