/*
 * Collects up to five optional handlers through chainable setters, and AtomManager.apply then
 * copies its public fields into the shared manager. A setter that is never called leaves its field
 * null. apply copies that null too, and the matching proxy then falls back to its default
 * behaviour.
 */
package com.oblatia.atom;

import com.oblatia.atom.handler.EventReporter;
import com.oblatia.atom.handler.LayoutInflaterProvider;
import com.oblatia.atom.handler.MergeTaskHandler;
import com.oblatia.atom.handler.StringTaskHandler;
import com.oblatia.atom.handler.TaskHandler;

public final class AtomBuilder {

    public TaskHandler taskHandler;
    public MergeTaskHandler mergeTaskHandler;
    public LayoutInflaterProvider inflaterProvider;
    public StringTaskHandler stringTaskHandler;
    public EventReporter eventReporter;

    public AtomBuilder setEventReporter(EventReporter eventReporter) {
        this.eventReporter = eventReporter;
        return this;
    }

    public AtomBuilder setInflaterProvider(LayoutInflaterProvider inflaterProvider) {
        this.inflaterProvider = inflaterProvider;
        return this;
    }

    public AtomBuilder setStringTaskHandler(StringTaskHandler stringTaskHandler) {
        this.stringTaskHandler = stringTaskHandler;
        return this;
    }

    public AtomBuilder setTaskHandler(TaskHandler taskHandler) {
        this.taskHandler = taskHandler;
        return this;
    }

    public AtomBuilder setMergeTaskHandler(MergeTaskHandler mergeTaskHandler) {
        this.mergeTaskHandler = mergeTaskHandler;
        return this;
    }

}
