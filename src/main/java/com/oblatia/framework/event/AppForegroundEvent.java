package com.oblatia.framework.event;

/**
 * Posted when the app comes back from the background.
 */
public class AppForegroundEvent {
    /**
     * true when the app was brought back through its icon after the process was recreated.
     */
    public final boolean isAppIconBack;

    public AppForegroundEvent(boolean isAppIconBack) {
        this.isAppIconBack = isAppIconBack;
    }
}
