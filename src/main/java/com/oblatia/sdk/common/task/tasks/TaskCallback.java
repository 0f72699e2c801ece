package com.oblatia.sdk.common.task.tasks;

/**
 * Work handed to TaskManager; run() is called on a pool thread.
 */
public interface TaskCallback extends Runnable {
}
