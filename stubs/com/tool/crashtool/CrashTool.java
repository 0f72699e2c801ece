// Stand-in for com.tool.crashtool.CrashTool, the in-house crash tool (not served): installs itself
// as the default uncaught-exception handler, hands each crash to the added handlers in order, then
// to the handler that was installed before it.
package com.tool.crashtool;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashTool implements Thread.UncaughtExceptionHandler {
    private static final CrashTool instance = new CrashTool();
    private final List<Thread.UncaughtExceptionHandler> handlers = new CopyOnWriteArrayList<>();
    private Thread.UncaughtExceptionHandler previous;
    private boolean installed;

    public static CrashTool getInstance() {
        return instance;
    }

    public synchronized void addHandler(Thread.UncaughtExceptionHandler handler) {
        if (handler != null && !handlers.contains(handler)) {
            handlers.add(handler);
        }
        if (!installed) {
            installed = true;
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        for (Thread.UncaughtExceptionHandler handler : handlers) {
            try {
                handler.uncaughtException(thread, throwable);
            } catch (Throwable ignored) {
                // one failing handler must not keep the others from the crash
            }
        }
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
