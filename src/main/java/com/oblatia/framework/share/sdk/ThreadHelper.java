package com.oblatia.framework.share.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.sdk.common.task.TaskManager;

/**
 * Main-thread posting and background tasks for the share handlers.
 */
public final class ThreadHelper {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadHelper() {
    }

    /** Runs at once on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Always posts, so the runnable runs after the current main-thread work. */
    public static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    /**
     * Work that runs off the main thread; doInBackground posts its own results.
     */
    public abstract static class Task {
        protected final Context context;

        protected Task(Context context) {
            this.context = context;
        }

        protected abstract Object doInBackground();

        public void execute() {
            TaskManager.getInstance().postRunnable("share-task", this::doInBackground);
        }
    }
}
