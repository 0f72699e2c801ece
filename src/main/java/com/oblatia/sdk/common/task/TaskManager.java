/*
 * Singleton that routes every submitted task to a thread pool. Serial tasks go to a single-thread
 * pool kept per tag in poolsByTag. Other tasks go to a growing list of general pools, up to
 * maxPoolCount, chosen by fewest active threads. The post, enqueue and submit methods wrap a
 * Runnable or TaskCallback in a RunnableTask or CallbackTask with a given or generated id and a
 * tag, then pass it through enqueue or scheduleTask to selectPool. cancel, replaceTask and
 * removeTask search only the general pools list.
 */
package com.oblatia.sdk.common.task;

import android.util.Log;

import com.oblatia.sdk.common.task.record.TaskRecord;
import com.oblatia.sdk.common.task.tasks.BaseTask;
import com.oblatia.sdk.common.task.tasks.CallbackTask;
import com.oblatia.sdk.common.task.tasks.RunnableTask;
import com.oblatia.sdk.common.task.tasks.TaskCallback;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 异步任务管理器
 *
 */
public class TaskManager {
    private static final String TAG = "TaskManagerNew";
    /**
     * Per general pool: core threads equal the CPU count and the maximum is 2n+1, e.g. 4 CPUs give
     * 4 core and 9 maximum.
     */
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    private static final int corePoolSize = cpuCount;
    private static final int maxPoolSize = corePoolSize * 2 + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * With a bounded ArrayBlockingQueue, ThreadPoolExecutor starts threads beyond the core count
     * only once 256 tasks are queued, and rejects once the queue is full and all maximum threads
     * are busy.
     */
    private static final int QUEUE_CAPACITY = 256;
    private static TaskManager instance;
    /**
     * Sum of active threads over the general pools, recomputed at the start of each selectPool
     * call, so it is a snapshot from the latest selection.
     */
    private static volatile int activeCount = 0;
    /**
     * Cap on the number of general pools, not on threads; e.g. 9 pools for 4 CPUs.
     */
    private int maxPoolCount = 2 * cpuCount + 1;
    @Deprecated
    private boolean enabled = false;
    /**
     * When set, every pool selection also logs the caller's stack trace.
     */
    private boolean debug = false;
    /**
     * General pools are appended only inside the synchronized selectPool and never removed, so the
     * list only grows.
     */
    private List<TaskThreadPool> pools = new ArrayList<>();

    private TaskManager() {
    }

    private void removeTagged(TaskThreadPool threadPool, String tag) {
        // getTaskRecords may return null when the pool holds nothing for the tag; each record
        // found is cancelled by its task id and the tag.
        final List<TaskRecord> records = threadPool.getTaskRecords(tag);
        if (records != null) {
            for (TaskRecord record : records) {
                threadPool.cancelTask(record.task.getId(), tag);
            }
        }
    }

    /**
     * Holds one serial pool per tag; serial pools are never added to pools, so they are not
     * counted in activeCount.
     */
    private ConcurrentHashMap<String, TaskThreadPool> poolsByTag = new ConcurrentHashMap<>();

    /**
     * Builds a general pool with a 30 s keep-alive and a 256-slot queue. Its threads are named
     * after the tag of the task that triggered creation, although the pool later serves tasks of
     * any tag.
     */
    private TaskThreadPool createPool(BaseTask task) {
        final RejectedExecutionHandler hand = new ThreadPoolExecutor.AbortPolicy() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                super.rejectedExecution(r, executor);
                if (r != null) {
                    LogUtils.w(TAG, "111此Runnable排队太长，线程池拒绝了此任务:" + r.toString());
                }
            }
        };

        ArrayBlockingQueue<Runnable> arrayBlockingQueue = new ArrayBlockingQueue<>(QUEUE_CAPACITY);
        TaskThreadPool pool = new TaskThreadPool(corePoolSize, maxPoolSize, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, arrayBlockingQueue, new NamedThreadFactory(task.getTag()),
                hand);
        // Lets idle core threads exit after 30 s, so an idle pool drops to zero threads and
        // reports an active count of 0.
        pool.getExecutor().allowCoreThreadTimeOut(true);
        return pool;
    }

    public static String generateTaskId(String tag) {
        // The post* helpers always pass a null tag here.
        return TaskThreadPool.createTaskId(tag);
    }

    private TaskThreadPool createSerialPool(NamedThreadFactory factory) {
        return new SingleThreadExecutor(factory);
    }

    public static TaskManager getInstance() {
        // The outer synchronized block already serialises every call, so each call takes the class
        // lock before the instance is created or returned.
        synchronized (TaskManager.class) {
            //double check
            if (instance == null) {
                synchronized (TaskManager.class) {
                    if (instance == null) {
                        instance = new TaskManager();
                    }
                }
            }
            return instance;
        }
    }

    public static int getActiveCount2() {
        // Not a live value: it reflects the pools as they were at the most recent selectPool call.
        return activeCount;
    }

    /**
     * Synchronized on the manager, so pool creation and the choice among pools happen one caller
     * at a time; the first try block only tallies activeCount for logging.
     */
    private synchronized TaskThreadPool selectPool(BaseTask task) {
        try {
            activeCount = 0;
            for (int i = 0; i < pools.size(); i++) {
                ThreadPoolExecutor pool = pools.get(i).getExecutor();
                int tempActiveCount = pool.getActiveCount();
                activeCount += tempActiveCount;
            }
            LogUtils.d(TAG, "当前线程池个数：" + pools.size() + " actviveCount:" + activeCount);
            if (debug) {
                LogUtils.d(TAG, "New当前线程调用堆栈：" + Log.getStackTraceString(new Throwable()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (task.isSerial()) {
                // 串行任务
                TaskThreadPool pool = poolsByTag.get(task.getTag());
                if (pool == null) {
                    // Each serial pool gets its own factory, so the threads of every serial pool
                    // are numbered from 1 under the same "serialTask" name.
                    pool = createSerialPool(new NamedThreadFactory("serialTask"));
                    // putIfAbsent keeps whichever pool was registered first for the tag; a pool
                    // created here that loses is simply not used.
                    TaskThreadPool existed = poolsByTag.putIfAbsent(task.getTag(), pool);
                    if (existed != null) {
                        pool = existed;
                    }
                }
                return pool;
            }

            TaskThreadPool p = null;
            // The first non-serial task ever submitted creates the first general pool.
            if (pools.size() == 0) {
                p = createPool(task);
                pools.add(p);
                return p;
            }


            int index = 0;
            int[] queue = new int[pools.size()];
            boolean isFull = true;
            for (int i = 0; i < pools.size(); i++) {
                ThreadPoolExecutor pool = pools.get(i).getExecutor();
                queue[i] = pool.getActiveCount();

                // A pool counts as full only when its active count equals corePoolSize exactly.
                // With 4 cores, counts [4,4] are full and [4,2] are not. A pool running 5 of its 9
                // threads also counts as not full.
                if (queue[i] != corePoolSize) {
                    isFull = false;
                }
            }
            //满了，就另起炉灶
            if (isFull) {
                //未爆掉线程池的最大个数
                if (pools.size() < maxPoolCount) {
                    LogUtils.d(TAG, "当前线程池满了，当前线程池个数为：" + pools.size() + "==>未超过Max:" + maxPoolCount + "==>创建新的线程池");
                    TaskThreadPool newPool = createPool(task);
                    pools.add(newPool);
                    return newPool;
                } else { //max线程池都被爆了，就让第exe个线程池接收，并在此log
                    // Once the pool cap is reached, all overflow goes to pool 0. There it waits in
                    // the queue, and it is rejected when that queue and all of that pool's maximum
                    // threads are taken.
                    int exe = 0;
                    LogUtils.d(TAG, "线程池全满，当前线程池个数为：" + pools.size()
                            + "==>已超过Max:" + maxPoolCount + "==>等待第"
                            + exe + "个线程池释放");
                    p = pools.get(exe);
                    return p;
                }
            } else {
                // Picks the pool with the fewest active threads, ties going to the lower index;
                // counts [3,1,1] select index 1.
                int min = 0;
                for (int i = 1; i < queue.length; i++) {
                    if (queue[i] < queue[min]) {
                        min = i;
                    }
                }
                p = pools.get(min);
                LogUtils.d(TAG, "线程池未满，最小线程池索引为："
                        + min + "==》线程池大小为：" + pools.size());
                return p;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when selection above threw; the task then goes to a freshly added general
        // pool.
        TaskThreadPool p = createPool(task);
        pools.add(p);
        return p;
    }

    private static class NamedThreadFactory implements ThreadFactory {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        private String poolName;

        public NamedThreadFactory(String poolName) {
            this.poolName = poolName;
        }

        @Override
        public Thread newThread(Runnable r) {
            // Threads are named "TaskManagerNew-<poolName>-<n>", with n starting at 1 for each
            // factory.
            return new Thread(r, TAG + "-" + poolName + "-" + threadCounter.getAndIncrement());
        }
    }

    public void cancel(String tag) {
        try {
            // Exceptions from any pool are caught and stop the loop, so later pools are not
            // visited; serial pools in poolsByTag are never visited.
            for (TaskThreadPool pool : pools) {
                removeTagged(pool, tag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void replaceTask(BaseTask task) {
        // Every general pool holding a task with the same id and tag has it cancelled before the
        // new task is routed.
        for (TaskThreadPool pool : pools) {
            if (pool.containsTask(task.getId(), task.getTag())) {
                pool.cancelTask(task.getId(), task.getTag());
            }
        }
        selectPool(task).executeTask(task);
    }

    public boolean removeTask(String runnableId, String threadTag) {
        // Stops at the first general pool that holds the id and tag and returns that pool's cancel
        // result; false when no general pool holds it.
        for (TaskThreadPool pool : pools) {
            if (pool.containsTask(runnableId, threadTag)) {
                return pool.cancelTask(runnableId, threadTag);
            }
        }
        return false;
    }

    @Deprecated
    public boolean isEnabled() {
        return enabled;
    }

    @Deprecated
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMaxPoolCount(int newCount) {
        // Zero or negative values are ignored; lowering the cap below the current count removes no
        // pools and only stops further growth.
        if (newCount > 0) {
            maxPoolCount = newCount;
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    @Deprecated
    public void setTagLevel(int level, String tagMd5) {
        //no use
    }

    public String postTask(String tag, TaskCallback task) {
        // A fresh id is generated; the caller keeps the returned id to remove the task later.
        return enqueueCallback(generateTaskId(null), tag, task);
    }

    /** Queues the task (a TaskCallback as a task, any other Runnable as a runnable). */
    public String submit(String tag, Runnable task) {
        // The TaskCallback check comes first, so a Runnable that is also a TaskCallback is posted
        // as a callback task.
        return task instanceof TaskCallback ? postTask(tag, (TaskCallback) task) : postRunnable(tag, task);
    }

    public String postRunnable(String tag, Runnable task) {
        return enqueueRunnable(generateTaskId(null), tag, task);
    }

    public String postRunnableDelayed(String tag, Runnable task, long delay) {
        return scheduleRunnable(generateTaskId(null), tag, task, delay);
    }

    public String enqueueCallback(String id, String tag, TaskCallback runnable) {
        // The id is returned whether or not the task was queued, so callers cannot tell a dropped
        // task from a queued one.
        if (shouldDrop(runnable)) {
            return id;
        }
        enqueue(new CallbackTask(id, tag, runnable));
        return id;
    }

    public String enqueueCallbackWithFlag(String id, String tag, TaskCallback runnable,
                                          boolean tmpId) {
        if (shouldDrop(runnable)) {
            return id;
        }
        // The extra flag is passed through to the task unchanged.
        enqueue(new CallbackTask(id, tag, runnable, tmpId));
        return id;
    }

    public String enqueueRunnable(String id, String tag, Runnable runnable) {
        if (shouldDrop(runnable)) {
            return id;
        }
        enqueue(new RunnableTask(id, tag, runnable));
        return id;
    }

    public String scheduleRunnable(String id, String tag,
                                   Runnable runnable, long delayMillis) {
        if (shouldDrop(runnable)) {
            return id;
        }
        // The delay is handed unchanged to the chosen pool's executeTaskDelayed.
        scheduleTask(new RunnableTask(id, tag, runnable), delayMillis);
        return id;
    }

    public String enqueueRunnableWithFlag(String id, String tag, Runnable runnable,
                                          boolean tmpId) {
        if (shouldDrop(runnable)) {
            return id;
        }
        enqueue(new RunnableTask(id, tag, runnable, tmpId));
        return id;
    }

    public void enqueue(BaseTask task) {
        // Routing happens at submission time, so a serial task's tag decides its pool before it is
        // queued.
        selectPool(task).executeTask(task);
    }

    public void scheduleTask(BaseTask task, long delay) {
        selectPool(task).executeTaskDelayed(task, delay);
    }

    private boolean shouldDrop(Runnable runnable) {
        // Returns false for every runnable, so every enqueue and schedule path always submits.
        return false;
    }

    // Task submission as the React Native modules name it: the first argument is the task id, the
    // second the tag (the module instance) the task belongs to. A cancelable task first drops a
    // queued task of the same id and tag.
    public String submitLocal(String id, String tag, Runnable runnable) {
        return enqueueRunnable(id, tag, runnable);
    }

    public String submitNetwork(String id, String tag, TaskCallback callback) {
        return enqueueCallback(id, tag, callback);
    }

    public void submit(BaseTask task) {
        enqueue(task);
    }

    public String submitLocalCancelable(String id, String tag, Runnable runnable, boolean cancelable) {
        // removeTask searches only the general pools, so a serial task with the same id and tag
        // stays queued.
        if (cancelable) {
            removeTask(id, tag);
        }
        return enqueueRunnable(id, tag, runnable);
    }

    public String submitNetworkCancelable(String id, String tag, TaskCallback callback, boolean cancelable) {
        if (cancelable) {
            removeTask(id, tag);
        }
        return enqueueCallback(id, tag, callback);
    }

    public String submitLocalUntagged(String tag, Runnable runnable) {
        // Generates a fresh id while keeping the given tag.
        return enqueueRunnable(generateTaskId(null), tag, runnable);
    }
}
