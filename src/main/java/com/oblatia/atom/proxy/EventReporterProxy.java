/*
 * Forwards four kinds of events to the reporter held by AtomManager, with one dispatch method per
 * event kind and the same five arguments for each. Every dispatch fetches the reporter again, so a
 * later AtomManager.apply takes effect on the next event. When no reporter is registered, the
 * event is dropped without error.
 */
package com.oblatia.atom.proxy;

import com.oblatia.atom.AtomManager;
import com.oblatia.atom.handler.EventReporter;

public class EventReporterProxy {
    public static EventReporterProxy getInstance() {
        return InstanceHolder.instance;
    }

    public void dispatchC(final String pageName, final String widgetName, final String action,
                          final String targetId, final String editId) {
        // Read into a local so the null check and the call use the same reporter, even if apply
        // runs in between.
        EventReporter reporter = AtomManager.getInstance().getEventReporter();
        if (reporter != null)
            reporter.onEventC(pageName, widgetName, action, targetId, editId);
    }

    public void dispatchB(final String pageName, final String widgetName, final String action,
                          final String targetId, final String editId) {
        EventReporter reporter = AtomManager.getInstance().getEventReporter();
        if (reporter != null)
            reporter.onEventB(pageName, widgetName, action, targetId, editId);
    }

    public void dispatchD(final String pageName, final String widgetName, final String action,
                          final String targetId, final String editId) {
        EventReporter reporter = AtomManager.getInstance().getEventReporter();
        if (reporter != null)
            reporter.onEventD(pageName, widgetName, action, targetId, editId);
    }

    public void dispatchA(final String pageName, final String widgetName, final String action,
                          final String targetId, final String editId) {
        EventReporter reporter = AtomManager.getInstance().getEventReporter();
        if (reporter != null)
            reporter.onEventA(pageName, widgetName, action, targetId, editId);
    }


    /**
     * Single instance, created on the first getInstance call.
     */
    static class InstanceHolder {
        static EventReporterProxy instance = new EventReporterProxy();
    }
}
