package com.oblatia.sdk.common.taskold;

/**
 * AsyncTaskHelper under the name some callers use; a Task is its TaskCallback.
 */
public class TaskRunner extends AsyncTaskHelper {
    public interface Task extends TaskCallback {
    }
}
