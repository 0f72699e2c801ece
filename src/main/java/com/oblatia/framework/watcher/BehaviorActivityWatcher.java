package com.oblatia.framework.watcher;

import com.oblatia.framework.lifecycle.ActivityStackManager;

/**
 * Whether the app is in the background and whether its UI is visible.
 */
public class BehaviorActivityWatcher {
    public static boolean isAppBg() {
        return ActivityStackManager.getInstance().getAppStatus().isAppBackground();
    }

    public static boolean isUIVisble() {
        return !isAppBg() && ActivityStackManager.getInstance().getTopActivity() != null;
    }
}
