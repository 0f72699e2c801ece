/*
 * Has no members; the private constructor blocks instantiation from outside.
 */
package com.oblatia.monitor;

public final class MonitorUtils {
    private MonitorUtils() {
    }
}
