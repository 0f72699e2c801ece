package com.oblatia.common.apm.controller;

import android.content.Context;

import com.oblatia.common.monitor.report.ApmReporter;

import java.util.HashMap;

/**
 * Takes APM events by name and params (from the stat protocol) and stores them through an
 * ApmReporter on the context set at APM start; before that, events are dropped.
 */
public class ApmAgent {
    private static final ApmAgent instance = new ApmAgent();
    private static ApmReporter reporter;

    public static ApmAgent getInstance() {
        return instance;
    }

    public static synchronized void setContext(Context context) {
        reporter = context == null ? null : new ApmReporter(context);
    }

    public void onEvent(String id, HashMap<String, Object> params) {
        ApmReporter current = reporter;
        if (current != null) {
            current.recordEvent(id, params);
        }
    }
}
