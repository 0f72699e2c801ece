/*
 * Holds one global on/off switch, enabled by default, read and set statically.
 */
package com.oblatia.framework.ui;

public class GrayMode {

    private static boolean enabled = true;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        GrayMode.enabled = enabled;
    }

}
