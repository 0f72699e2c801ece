/*
 * Holds the one process-wide set of handlers that the proxy classes read on every call. apply
 * overwrites all five handlers at once from a builder, so a second call replaces earlier handlers,
 * null ones included. Until apply runs, every getter returns null and the proxies use their
 * fallbacks.
 */
package com.oblatia.atom;

import com.oblatia.atom.handler.EventReporter;
import com.oblatia.atom.handler.LayoutInflaterProvider;
import com.oblatia.atom.handler.MergeTaskHandler;
import com.oblatia.atom.handler.StringTaskHandler;
import com.oblatia.atom.handler.TaskHandler;

public class AtomManager {
    private TaskHandler taskHandler;
    private MergeTaskHandler mergeTaskHandler;
    private StringTaskHandler stringTaskHandler;
    private LayoutInflaterProvider inflaterProvider;
    private EventReporter eventReporter;

    public static AtomManager getInstance() {
        return AtomManager.InstanceHolder.instance;
    }

    public static void apply(AtomBuilder builder) {
        AtomManager manager = getInstance();
        manager.taskHandler = builder.taskHandler;
        manager.mergeTaskHandler = builder.mergeTaskHandler;
        manager.inflaterProvider =builder.inflaterProvider;
        manager.stringTaskHandler = builder.stringTaskHandler;
        manager.eventReporter = builder.eventReporter;
    }
    /**
     * The instance is created when this holder class is first initialized, which happens on the
     * first getInstance or apply call.
     */
    static class InstanceHolder {
        public static AtomManager instance = new AtomManager();
    }

    public EventReporter getEventReporter() {
        return eventReporter;
    }

    public LayoutInflaterProvider getInflaterProvider() {
        return inflaterProvider;
    }

    public StringTaskHandler getStringTaskHandler() {
        return stringTaskHandler;
    }

    public TaskHandler getTaskHandler() {
        return taskHandler;
    }

    public MergeTaskHandler getMergeTaskHandler() {
        return mergeTaskHandler;
    }
}
