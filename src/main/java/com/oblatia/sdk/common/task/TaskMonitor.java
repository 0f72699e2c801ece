/*
 * Reads the two maps it is handed, which are the pool's own live maps rather than copies, and logs
 * two counts: records still held across all tags (waiting and running tasks alike) and tasks
 * currently running.
 */
package com.oblatia.sdk.common.task;

import com.oblatia.sdk.common.task.record.TaskRecord;
import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * Logs how many tasks a pool still holds each time one of them ends.
 */
public class TaskMonitor {
    private final Map<String, List<TaskRecord>> taskRecords;
    private final Map<String, BaseTask> runningTasks;

    public TaskMonitor(Map<String, List<TaskRecord>> taskRecords, Map<String, BaseTask> runningTasks) {
        this.taskRecords = taskRecords;
        this.runningTasks = runningTasks;
    }

    /**
     * The held count adds up every tag's list, so a running task counts in both numbers.
     */
    public void notifyTaskFinished() {
        int waiting = 0;
        for (List<TaskRecord> records : taskRecords.values()) {
            waiting += records.size();
        }
        LogUtils.d("TaskMonitor", "held: " + waiting + " running: " + runningTasks.size());
    }
}
