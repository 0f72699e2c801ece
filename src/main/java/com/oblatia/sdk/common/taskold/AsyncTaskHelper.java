/*
 * Runs a callback's onExcute on a shared static pool and posts its result to onFinish on the main
 * thread. Every public entry point ends in execute(context, showLoading, message, callback). When
 * showLoading is set, the dialog is first made on the main thread and handed to run, which
 * dismisses it before calling onFinish. The pool, the main-thread Handler and the thread counter
 * are static, so all callers of this class and its subclasses share them.
 */
package com.oblatia.sdk.common.taskold;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.core.LogUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The older task helper: onExcute runs on a worker thread, then onFinish gets its result (null
 * when onExcute threw) on the main thread. With showLoading, an Activity context shows a progress
 * dialog with the given message until onFinish.
 */
public class AsyncTaskHelper {

    private static final String TAG = "AsyncTaskHelper";
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final AtomicInteger threadCount = new AtomicInteger(1);
    /**
     * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor adds threads past the core size
     * only when the queue refuses a task, so at most CPU_COUNT threads run and further work waits
     * in the queue.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(CPU_COUNT, CPU_COUNT * 2 + 1,
            30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            // Names run AsyncTaskHelper-1, AsyncTaskHelper-2 and so on, counted across the life of
            // the process.
            return new Thread(r, TAG + "-" + threadCount.getAndIncrement());
        }
    });
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    static {
        // Core threads also end after 30 idle seconds, so an idle pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public interface TaskCallback {
        Object onExcute();

        void onFinish(Object result);
    }

    public static void execute(Context context, TaskCallback callback) {
        execute(context, false, "", callback);
    }

    public static void execute(Context context, String tag, TaskCallback callback) {
        execute(context, false, "", callback);
    }

    public static void submit(Context context, String tag, TaskCallback callback) {
        execute(context, false, "", callback);
    }

    public static void executeWithLoading(Context context, boolean showLoading, String message, TaskCallback callback) {
        execute(context, showLoading, message, callback);
    }

    public static void executeTask(Context context, boolean showLoading, String message, TaskCallback callback) {
        execute(context, showLoading, message, callback);
    }

    public static void execute(final Context context, final boolean showLoading, final String message,
                               final TaskCallback callback) {
        // No dialog is needed, so the task goes to the pool straight from the calling thread.
        if (!showLoading) {
            run(callback, null);
            return;
        }
        // the dialog is made on the main thread
        mainHandler.post(() -> run(callback, showDialog(context, message)));
    }

    private static void run(final TaskCallback callback, final ProgressDialog dialog) {
        executor.execute(() -> {
            // Stays null when onExcute throws an Exception, so onFinish gets null then, the same
            // as for a null return; an Error is not caught and onFinish is not posted.
            Object result = null;
            try {
                result = callback.onExcute();
            } catch (Exception e) {
                LogUtils.error(TAG, "onExcute", e);
            }
            final Object finalResult = result;
            mainHandler.post(() -> {
                // isShowing skips a dialog that is already closed; a failing dismiss is only
                // logged, so onFinish still runs.
                if (dialog != null && dialog.isShowing()) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        LogUtils.error(TAG, "dismiss", e);
                    }
                }
                callback.onFinish(finalResult);
            });
        });
    }

    private static ProgressDialog showDialog(Context context, String message) {
        // Only a live Activity can host the dialog; for any other context, or a finishing
        // Activity, the task runs without one.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return null;
        }
        try {
            // Indeterminate and not cancelable, so it stays up until run dismisses it; a null
            // message shows as empty.
            return ProgressDialog.show(context, null, message == null ? "" : message, true, false);
        } catch (Exception e) {
            LogUtils.error(TAG, "showDialog", e);
            return null;
        }
    }

    /** Tasks of this helper running right now. */
    public static int getActiveCount() {
        // Counts pool threads running a task now, for callers of every subclass; queued tasks are
        // not counted.
        return executor.getActiveCount();
    }
}
