package com.oblatia.common.apm.g;

/**
 * Default values for empty metrics.
 */
public class EmptyMetrics {
    /**
     * Default empty int value
     */
    public static int getDefaultInt() {
        return 0;
    }

    /**
     * default empty long value
     */
    public static long getDefaultLong() {
        return 0;
    }

    /**
     * default empty long value
     */
    public static long getDefaultLongAlt() {
        // Returns the same 0 as getDefaultLong.
        return 0;
    }

}
