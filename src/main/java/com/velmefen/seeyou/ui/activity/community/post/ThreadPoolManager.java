/*
 * Shares one process-wide ThreadPoolExecutor, sized from the CPU count, behind an execute call.
 * With 4 CPUs, for example, the core size is 5 and the maximum is 9. Because the
 * LinkedBlockingDeque is unbounded, tasks beyond the busy core threads wait in the queue rather
 * than starting extra threads. Threads are named ThreadPool#1, ThreadPool#2 and so on.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolManager {
 
    /**
     * Created lazily in getInstance; the executor itself is static, so every instance submits to
     * the same pool.
     */
    private static ThreadPoolManager instance;
 
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors(); // CPU 线程数
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1; // 核心线程池数量
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1; // 最大线程数
    /**
     * Idle time after which threads above the core size may end.
     */
    private static final long KEEP_ALIVE_SECONDS = 10L;
    private static final String THREAD_NAME_PREFIX = "ThreadPool";
 
    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        // Starts at 1 and is atomic, so concurrent thread creation never repeats a number.
        private final AtomicInteger counter = new AtomicInteger(1);
 
        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, THREAD_NAME_PREFIX + '#' + counter.getAndIncrement());
        }
    };
 
    public static ThreadPoolManager getInstance() {
        if (instance==null) {
            instance=new ThreadPoolManager();
        }
        return instance;
    }
 
    private static final Executor executor = new ThreadPoolExecutor(
            CORE_POOL_SIZE,
            MAX_POOL_SIZE,
            KEEP_ALIVE_SECONDS, TimeUnit.SECONDS,
            new LinkedBlockingDeque<>(),
            THREAD_FACTORY);
 
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

}
