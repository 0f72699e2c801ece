/*
 * Holds the single log tag shared by the APM classes' LogUtils calls.
 */
package com.oblatia.common.util;

public class ApmTag {
    public final static String tag = "ApmTag";
}
