/*
 * Wraps a TaskPoolExecutor whose listener keeps two maps up to date: records by tag from
 * executeTask until the task ends or is cancelled, and running tasks by id from start to end.
 * executeTask refuses a task whose id already has a record under the same tag, so the records are
 * the source for containsTask, cancelTask and getTaskRecords. A null tag is stored under ""
 * everywhere.
 */
package com.oblatia.sdk.common.task;

import com.oblatia.sdk.common.task.record.TaskRecord;
import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A pool that keeps a record of each task it has taken, by tag, until the task ends, so tasks can
 * be found and cancelled by id and tag. A task whose id and tag are already waiting or running is
 * not taken twice.
 */
public class TaskThreadPool {
    private static final String TAG = "TaskThreadPool";
    /**
     * Shared by every pool, so ids made by createTaskId are unique across all pools in the
     * process.
     */
    private static final AtomicLong sequence = new AtomicLong();
    /**
     * One daemon thread serves the delays of all pools, so it does not keep the process alive and
     * a long task started from it would hold up the other delays.
     */
    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, TAG + "-timer");
        t.setDaemon(true);
        return t;
    });

    /** Records of waiting and running tasks, by tag. */
    protected final Map<String, List<TaskRecord>> taskRecords = new ConcurrentHashMap<>();
    /** Running tasks, by id. */
    protected final Map<String, BaseTask> runningTasks = new ConcurrentHashMap<>();
    protected final TaskPoolExecutor executor;

    public interface TaskPoolListener {
        void onTaskQueued(BaseTask task);

        void onTaskStarted(BaseTask task);

        void onTaskSucceeded(BaseTask task);

        void onTaskFailed(BaseTask task);
    }

    public TaskThreadPool(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                          BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
                          RejectedExecutionHandler handler) {
        // The listener ties the executor to the maps. A start puts the task in runningTasks, only
        // if it has an id, and a success or failure both go through onTaskFinished.
        executor = new TaskPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue,
                threadFactory, handler, new TaskPoolListener() {
            @Override
            public void onTaskQueued(BaseTask task) {
            }

            @Override
            public void onTaskStarted(BaseTask task) {
                if (task.getId() != null) {
                    runningTasks.put(task.getId(), task);
                }
            }

            @Override
            public void onTaskSucceeded(BaseTask task) {
                onTaskFinished(task);
            }

            @Override
            public void onTaskFailed(BaseTask task) {
                onTaskFinished(task);
            }
        });
    }

    /** A new id such as "net-12"; a null tag gives "task-12". */
    public static String createTaskId(String tag) {
        return (tag == null ? "task" : tag) + "-" + sequence.incrementAndGet();
    }

    public TaskPoolExecutor getExecutor() {
        return executor;
    }

    public List<TaskRecord> getTaskRecords(String tag) {
        // Returns a copy, so the caller cannot change the pool's list; null comes back only for a
        // tag never used, since an emptied list stays in the map.
        List<TaskRecord> records = taskRecords.get(tag == null ? "" : tag);
        return records == null ? null : new ArrayList<>(records);
    }

    /**
     * Searches only the given tag's list, and a task with a null id never matches, so such tasks
     * can be neither found nor cancelled.
     */
    private TaskRecord findRecord(String id, String tag) {
        List<TaskRecord> records = taskRecords.get(tag == null ? "" : tag);
        if (records != null) {
            for (TaskRecord record : records) {
                if (record.task.getId() != null && record.task.getId().equals(id)) {
                    return record;
                }
            }
        }
        return null;
    }

    public boolean containsTask(String id, String tag) {
        return findRecord(id, tag) != null;
    }

    /** Cancels a waiting or running task; false when this pool holds no such task. */
    public boolean cancelTask(String id, String tag) {
        TaskRecord record = findRecord(id, tag);
        if (record == null) {
            return false;
        }
        // The record is dropped at once rather than when the task ends, so the same id and tag can
        // be taken again right away.
        record.task.cancel(false);
        executor.remove(record.task);
        onTaskFinished(record.task);
        return true;
    }

    /**
     * A task with a null id never finds a record and so is always accepted.
     */
    protected <T> boolean acceptTask(BaseTask<T> task) {
        return !containsTask(task.getId(), task.getTag());
    }

    public void executeTask(BaseTask task) {
        if (!acceptTask(task)) {
            LogUtils.d(TAG, "already queued: " + task);
            return;
        }
        String tag = task.getTag() == null ? "" : task.getTag();
        List<TaskRecord> records = taskRecords.get(tag);
        if (records == null) {
            records = new CopyOnWriteArrayList<>();
            // If two threads create a list for a new tag at once, putIfAbsent keeps the first and
            // the other uses it. The cast holds because taskRecords is built as a
            // ConcurrentHashMap.
            List<TaskRecord> existed = ((ConcurrentHashMap<String, List<TaskRecord>>) taskRecords).putIfAbsent(tag, records);
            if (existed != null) {
                records = existed;
            }
        }
        // The record is added before execute, so a task that ends at once still finds its record
        // to remove rather than leaving a stale one.
        records.add(new TaskRecord(task));
        executor.execute(task);
    }

    public void executeTaskDelayed(final BaseTask task, long delayMillis) {
        // The duplicate check runs when the delay ends, not when it is scheduled.
        timer.schedule(() -> executeTask(task), delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Records are matched by identity, not id; the copy-on-write list allows removing while
     * iterating, and an emptied list stays under its tag.
     */
    protected void onTaskFinished(BaseTask task) {
        if (task.getId() != null) {
            runningTasks.remove(task.getId());
        }
        List<TaskRecord> records = taskRecords.get(task.getTag() == null ? "" : task.getTag());
        if (records != null) {
            for (TaskRecord record : records) {
                if (record.task == task) {
                    records.remove(record);
                }
            }
        }
    }
}
