package com.oblatia.ecobase.report;

import com.oblatia.ecobase.entitys.ReportErrorDo;
import com.oblatia.sdk.core.Logger;

/** Errors the shop's web and Flutter pages report, written to the app's log. */
public class ReportManager {

    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportError(ReportErrorDo error) {
        Logger.error("EcoReport", String.valueOf(error));
    }

    public void reportFlutterException(String report, Throwable throwable) {
        Logger.error("EcoReport", report, throwable);
    }
}
