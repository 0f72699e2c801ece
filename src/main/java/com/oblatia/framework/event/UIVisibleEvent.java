package com.oblatia.framework.event;

/**
 * Posted when the app's UI becomes visible or hidden (e.g. screen unlocked or turned off).
 */
public class UIVisibleEvent {
    public final boolean visible;

    public UIVisibleEvent(boolean visible) {
        this.visible = visible;
    }
}
