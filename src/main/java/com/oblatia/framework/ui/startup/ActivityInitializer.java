package com.oblatia.framework.ui.startup;

import com.oblatia.framework.ui.RunnableDispatcher;

/**
 * The start's first-activity step: once an activity is up, the startup work that waits for it
 * (queued on RunnableDispatcher) runs, once.
 */
public class ActivityInitializer {
    private static final ActivityInitializer INSTANCE = new ActivityInitializer();

    public static ActivityInitializer getInstance() {
        return INSTANCE;
    }

    public void init() {
        RunnableDispatcher.getInstance().runAll();
    }
}
