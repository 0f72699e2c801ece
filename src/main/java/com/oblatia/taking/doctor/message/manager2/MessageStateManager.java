package com.oblatia.taking.doctor.message.manager2;

import com.oblatia.framework.lifecycle.ActivityStackManager;

/**
 * Whether the app is in front, so that a clicked push can open its screen directly; otherwise the
 * main screen starts first.
 */
public class MessageStateManager {
    private static final MessageStateManager INSTANCE = new MessageStateManager();

    public static MessageStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * True when an activity is on the stack and the app has not gone to the background.
     */
    public boolean isForeground() {
        ActivityStackManager manager = ActivityStackManager.getInstance();
        return manager.getActivityStack().getTopActivity() != null && manager.getAppStatus().isForeground();
    }
}
