/*
 * Carries a single full-screen flag that ScreenEventBus receives from the default EventBus.
 */
package com.oblatia.framework.ui.video2;

public class ScreenEvent {

    boolean fullScreen;

    public ScreenEvent(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }
}
