/*
 * Declares a report call taking an event type, event name, data map and URL.
 */
package com.oblatia.framework.statistics;

import java.util.Map;

public class StatsReporter {

    public void report(String type, String event, Map<String, String> data, String url){
    }
}
