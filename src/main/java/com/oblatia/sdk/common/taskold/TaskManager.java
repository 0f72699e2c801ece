package com.oblatia.sdk.common.taskold;

import android.content.Context;

/**
 * AsyncTaskHelper under the name some callers use; a Task or Callback is its TaskCallback.
 */
public class TaskManager extends AsyncTaskHelper {
    public interface Task extends TaskCallback {
    }

    public interface Callback extends TaskCallback {
    }

    public static void submit(Context context, boolean showLoading, String message, TaskCallback callback) {
        execute(context, showLoading, message, callback);
    }

    public static void addTask(Context context, boolean showLoading, String message, TaskCallback callback) {
        execute(context, showLoading, message, callback);
    }
}
