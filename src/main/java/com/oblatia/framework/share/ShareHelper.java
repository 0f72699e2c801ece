package com.oblatia.framework.share;

/**
 * Keys of the controllers that ShareControllers hands to the share editor.
 */
public final class ShareHelper {
    private ShareHelper() {
    }

    public static String makeShareKey(ShareType type, String controllerKey) {
        return type.name() + "_" + controllerKey;
    }
}
