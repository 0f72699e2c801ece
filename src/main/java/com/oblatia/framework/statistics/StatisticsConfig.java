package com.oblatia.framework.statistics;

/**
 * Switches of the GA statistics: whether events are sent at all, whether they go through the
 * local batch store, the upload period of the stored batch, and the GA path of page events.
 */
public class StatisticsConfig {
    private static String pagePath = "/page";

    public boolean enabled = true;
    public boolean batchEnabled = true;
    public boolean gaBatchEnabled = true;
    /**
     * Set when the door (remote switch) closes statistics collection.
     */
    public boolean doorClosed;
    /**
     * Period of the stored-batch upload in ms; 0 keeps the uploader's default.
     */
    public long syncInterval;

    public static void setPagePath(String path) {
        pagePath = path;
    }

    public static String getPagePath() {
        return pagePath;
    }
}
