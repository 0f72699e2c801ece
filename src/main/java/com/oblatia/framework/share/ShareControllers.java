package com.oblatia.framework.share;

import com.oblatia.framework.share.controller.ShareController;

import java.util.HashMap;
import java.util.Map;

/**
 * The controllers the share editor (ShareActivity) is opened for, by their share key; a controller
 * is put here when it hands out its key.
 */
public final class ShareControllers {
    private static final Map<String, ShareController> CONTROLLERS = new HashMap<>();

    private ShareControllers() {
    }

    public static void put(String key, ShareController controller) {
        CONTROLLERS.put(key, controller);
    }

    public static ShareController getController(String key) {
        return CONTROLLERS.get(key);
    }
}
