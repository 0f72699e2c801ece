package com.oblatia.app.common.util;

/**
 * Whether the build talks to the test servers. The app ships against production.
 */
public class EnvConfig {
    public static boolean isTestEnv = false;
}
