/*
 * Sorts startup tasks into lists and an idle queue by whether they run on a worker thread, which
 * worker (io or other) and whether they are deferred, then releases each batch once. runAll runs
 * the deferred batch, then the immediate batch, then starts the idle queue that holds non-deferred
 * main-thread tasks. Worker tasks are posted to two HandlerThreads created on first use. The
 * started and deferredStarted flags let each batch run at most once, so a task added to a list
 * after its batch ran is not run by these methods.
 */
package com.oblatia.framework.ui;

import android.os.Handler;
import android.os.HandlerThread;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RunnableDispatcher {
    private static final String TAG = "RunnableController";
    /**
     * Each is set by the first runImmediate or runDeferred call and never reset, not even by
     * clearAll.
     */
    private boolean started = false;
    private boolean deferredStarted = false;
    private Handler ioHandler;
    private HandlerThread ioThread;
    private Handler otherHandler;
    private HandlerThread otherThread;


    public static synchronized RunnableDispatcher getInstance() {
        if (instance == null) {
            instance = new RunnableDispatcher();
        }
        return instance;
    }

    /**
     * Creates each worker HandlerThread and its Handler only while the thread field is null, so
     * repeated calls reuse the same two threads; getLooper waits until the started thread has its
     * Looper.
     */
    private void initThreads() {
        try {
            if (ioThread == null) {
                ioThread = new HandlerThread("runnable-io");
                ioThread.start();
                ioHandler = new Handler(ioThread.getLooper());
            }
            if (otherThread == null) {
                otherThread = new HandlerThread("runnable-other");
                otherThread.start();
                otherHandler = new Handler(otherThread.getLooper());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static RunnableDispatcher instance;

    private List<Runnable> immediateRunnables = Collections.synchronizedList(new ArrayList<>());
    private List<Runnable> otherRunnables = Collections.synchronizedList(new ArrayList<>());
    private List<Runnable> ioRunnables = Collections.synchronizedList(new ArrayList<>());

    private List<Runnable> deferredRunnables = Collections.synchronizedList(new ArrayList<>());
    private List<Runnable> deferredOtherRunnables = Collections.synchronizedList(new ArrayList<>());
    private List<Runnable> deferredIoRunnables = Collections.synchronizedList(new ArrayList<>());

    /**
     * Non-deferred main-thread tasks go here rather than to a list and run when the main thread
     * idles, or after 12 seconds.
     */
    private IdleRunnableQueue idleQueue = new IdleRunnableQueue();


    /**
     * With background=false the list runs on the calling thread right away and io is ignored.
     * Otherwise each runnable is posted to the io thread (io=true) or the other thread. Each
     * runnable's exception is caught so the rest still run. A null or empty list does nothing.
     */
    private void runList(boolean background, boolean io, List<Runnable> runnables) {
        if (runnables == null) {
            return;
        }
        try {
            if (runnables.size() > 0) {
                initThreads();
                if (background) {
                    if (io) {
                        for (final Runnable runnable : runnables) {
                            try {
                                ioHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            runnable.run();
                                            LogUtils.s(TAG, "mHandleIo execute thread runnable:" + runnable.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        for (final Runnable runnable : runnables) {
                            try {
                                otherHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            runnable.run();
                                            LogUtils.s(TAG, "mHandleOther execute thread runnable:" + runnable.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {
                    for (Runnable runnable : runnables) {
                        try {
                            LogUtils.s(TAG, "execute runnable:" + runnable.toString());
                            runnable.run();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the main-thread list on the calling thread before posting the io list and then the
     * other list, so every main-thread task finishes before any worker task is posted.
     */
    private void runImmediate() {
        try {
            if (!started) {
                started = true;
                //1.首先执行主线程中runnable
                runList(false, true, immediateRunnables);
                //2.执行io线程中runnable
                runList(true, true, ioRunnables);
                //3.执行other线程中runnable
                runList(true, false, otherRunnables);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shorthand for enqueue with isIo false, so a threaded task posted here always goes to the
     * other thread.
     */
    public void post(boolean deferred, boolean thread, Runnable runnable) {
        enqueue(deferred, false, thread, runnable);
    }


    /**
     * thread and deferred pick the destination, and isIo chooses io over other only for threaded
     * tasks; a main-thread task goes to deferredRunnables when deferred, else to the idle queue.
     * Example: enqueue(true, true, true, r) adds r to deferredIoRunnables, and enqueue(false,
     * true, false, r) puts r in the idle queue.
     */
    public void enqueue(boolean deferred, boolean isIo, boolean thread, Runnable runnable) {
        try {
            if (thread) {
                if (deferred) {
                    // 延迟加入的任务队列
                    if (isIo) {
                        deferredIoRunnables.add(runnable);
                    } else {
                        deferredOtherRunnables.add(runnable);
                    }
                } else {
                    if (isIo) {
                        ioRunnables.add(runnable);
                    } else {
                        otherRunnables.add(runnable);
                    }
                }
            } else {
                if (deferred) {
                    // 延迟加入的任务队列
                    deferredRunnables.add(runnable);
                } else {
                    // 主线程空闲时执行
                    idleQueue.enqueue(runnable);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties all six lists but not the idle queue and leaves both started flags set, so it cannot
     * make a batch run again; tasks already posted to a handler still run.
     */
    public void clearAll() {
        immediateRunnables.clear();
        otherRunnables.clear();
        ioRunnables.clear();
        deferredRunnables.clear();
        deferredOtherRunnables.clear();
        deferredIoRunnables.clear();
    }

    /**
     * Deferred tasks run, or are posted, before immediate ones, and main-thread deferred tasks
     * finish on the calling thread before the idle queue starts.
     */
    public void runAll() {
        runDeferred();
        runImmediate();
        idleQueue.start();
    }

    /**
     * Same three-step order as runImmediate, applied to the deferred lists; only the first call,
     * whether from runAll or made directly, does anything.
     */
    public void runDeferred() {
        if (!deferredStarted) {
            deferredStarted = true;
            runList(false, true, deferredRunnables);
            runList(true, true, deferredIoRunnables);
            runList(true, false, deferredOtherRunnables);
        }
    }


    /**
     * Always false; this class keeps no pause state.
     */
    public boolean isPaused() {
        return false;
    }


}
