package com.oblatia.sdk.common.task.tasks;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * A task is its own future. Its tag names the group it belongs to (cancel by tag, one serial
 * queue per tag); its id tells it apart within the tag.
 */
public class BaseTask<T> extends FutureTask<T> {
    private final String id;
    private final String tag;
    private boolean serial;

    /** tmpId (the id was made up for one call) is read by nothing. */
    public BaseTask(String id, String tag, Callable<T> callable, boolean tmpId) {
        super(callable);
        this.id = id;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{tag=" + tag + ", id=" + id + ", serial=" + serial + "}";
    }
}
