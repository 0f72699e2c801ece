/*
 * Wraps a TaskCallback as a BaseTask through Executors.callable, so running the task calls
 * callback.run() and the future then yields null.
 */
package com.oblatia.sdk.common.task.tasks;

import java.util.concurrent.Executors;

public class CallbackTask extends BaseTask<Object> {

    public CallbackTask(String id, String tag, TaskCallback callback) {
        this(id, tag, callback, false);
    }

    public CallbackTask(String id, String tag, TaskCallback callback, boolean tmpId) {
        super(id, tag, Executors.callable(callback), tmpId);
    }
}
