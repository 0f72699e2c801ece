package com.oblatia.sdk.common.taskold;

/**
 * AsyncTaskHelper under the name some callers use.
 */
public class TaskExecutor extends AsyncTaskHelper {
}
