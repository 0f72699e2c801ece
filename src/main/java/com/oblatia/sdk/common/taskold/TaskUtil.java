package com.oblatia.sdk.common.taskold;

import android.content.Context;

/**
 * AsyncTaskHelper under the name some callers use; an ITasker is its TaskCallback.
 */
public class TaskUtil extends AsyncTaskHelper {
    public interface ITasker extends TaskCallback {
    }

    public static void addTask(Context context, boolean showLoading, String message, TaskCallback callback) {
        execute(context, showLoading, message, callback);
    }
}
