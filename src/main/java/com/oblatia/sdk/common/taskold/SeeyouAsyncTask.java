/*
 * An abstract AsyncTask base whose group, name and priority are fixed at construction for
 * subclasses; nothing in this class reads them.
 */
package com.oblatia.sdk.common.taskold;

import android.os.AsyncTask;

/**
 * An AsyncTask that carries its group, name and priority.
 */
public abstract class SeeyouAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
    protected final String group;
    protected final String name;
    protected final int priority;

    public SeeyouAsyncTask(String group, String name, int priority) {
        this.group = group;
        this.name = name;
        this.priority = priority;
    }
}
