package com.oblatia.monitor.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The monitor's background thread, for reading its log files.
 */
public class ThreadPool {
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static ExecutorService getExecutor() {
        return executor;
    }
}
