/*
 * Receives four kinds of events, each with page, widget, action, target and edit identifiers;
 * EventReporterProxy calls it only when one is registered.
 */
package com.oblatia.atom.handler;

public interface EventReporter {
    void onEventA(String pageName, String widgetName, String action, String targetId,
                  String editId);

    void onEventB(String pageName, String widgetName, String action, String targetId,
                  String editId);

    void onEventC(String pageName, String widgetName, String action, String targetId, String editId);

    void onEventD(String pageName, String widgetName, String action, String targetId,
                  String editId);

}
