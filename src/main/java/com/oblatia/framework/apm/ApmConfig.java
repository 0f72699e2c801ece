/*
 * Compile-time flags for the apm package: its package name, build type and debug switch.
 */
package com.oblatia.framework.apm;

public final class ApmConfig {
    public static final String packageName = "com.oblatia.framework.apm";
    public static final String buildType = "release";
    public static final boolean debugEnabled = false;
}
