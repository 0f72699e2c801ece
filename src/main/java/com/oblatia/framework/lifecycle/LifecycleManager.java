package com.oblatia.framework.lifecycle;

/**
 * The activity stack under the name the web protocols use: ActivityStackManager's.
 */
public class LifecycleManager {
    public static ActivityStackManager getInstance() {
        return ActivityStackManager.getInstance();
    }
}
