package com.oblatia.sdk.wrapper.task;

import com.oblatia.sdk.common.task.tasks.TaskCallback;

/**
 * A network job for TaskManager: run() does the request on a pool thread.
 */
public abstract class NetworkCallback implements TaskCallback {
}
