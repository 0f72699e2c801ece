package com.oblatia.common.apm.controller;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.model.TraceErrorModel;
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

    /**
     * Sees each traced error before it is recorded: it may change the error, and true drops it.
     */
    public interface OnTraceErrorInterceptor {
        boolean intercept(TraceErrorModel data);
    }
}
