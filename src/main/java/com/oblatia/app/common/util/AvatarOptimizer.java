package com.oblatia.app.common.util;

/**
 * Switches of the avatar image optimisation (smaller HEIF/WebP avatars): the optimiser itself, and
 * the format optimisation the remote config allows.
 */
public class AvatarOptimizer {
    private static final AvatarOptimizer INSTANCE = new AvatarOptimizer();
    private static volatile boolean optimizeEnabled = true;
    private volatile boolean enabled = true;

    public static AvatarOptimizer getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public static void setOptimizeEnabled(boolean enabled) {
        optimizeEnabled = enabled;
    }
}
