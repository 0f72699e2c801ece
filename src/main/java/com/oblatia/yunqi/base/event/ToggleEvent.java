/*
 * Carries one boolean read through getEnabled; the no-argument constructor leaves it false.
 */
package com.oblatia.yunqi.base.event;

public class ToggleEvent {
    private boolean enabled;

    public ToggleEvent() {
    }

    public boolean getEnabled() {
        return enabled;
    }

    public ToggleEvent(boolean value) {
        super();
        enabled = value;
    }

}
