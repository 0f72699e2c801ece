package com.oblatia.common.apm.controller;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.util.ApmTag;
import com.oblatia.sdk.core.LogUtils;

/**
 * Handles an APM instruction pushed by the server over the socket: the app reports what it has
 * stored.
 */
public class ApmController {
    private static final ApmController instance = new ApmController();

    public static ApmController getInstance() {
        return instance;
    }

    public void handle(String data) {
        LogUtils.info(ApmTag.tag, "APM push: " + data);
        ApmManager.getInstance().flushEvents();
    }
}
