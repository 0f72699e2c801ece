/*
 * Chooses the APM report base URL from the config manager's test-environment flag and falls back
 * to the production URL if that check throws. The class also holds the logging name and version
 * constants used elsewhere.
 */
package com.oblatia.common.util;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigManager;

public class ApmEnvironment {
    private final static String productionUrl = "https://perf.example";
    private final static String testUrl = "http://staging-perf.example";

    public final static String loggingName = "XLogging";

    public final static String version = "1.2.0";

    public static String getBaseUrl() {
        try {
            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnvironment()) {
                return testUrl;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return productionUrl;
    }
}
