/*
 * Holds a tag, id, callback and serial flag until build() turns them into a CallbackTask.
 */
package com.oblatia.sdk.common.task.tasks;

/**
 * Builds a CallbackTask of the given tag and id.
 */
public class TaskBuilder {
    private final String tag;
    private final String id;
    private final TaskCallback callback;
    private boolean serial;

    public TaskBuilder(String tag, String id, TaskCallback callback) {
        this.tag = tag;
        this.id = id;
        this.callback = callback;
    }

    public TaskBuilder setSerial(boolean serial) {
        this.serial = serial;
        return this;
    }

    /**
     * Each call makes a new task with tmpId false and the current serial flag; a FutureTask runs
     * only once, so build again for another run.
     */
    public CallbackTask build() {
        CallbackTask task = new CallbackTask(id, tag, callback);
        task.setSerial(serial);
        return task;
    }
}
