package com.oblatia.app.common.event;

/**
 * An event between modules: an action name and its optional data.
 */
public class ModuleEvent {
    private final String action;
    private final Object data;

    public ModuleEvent(String action) {
        this(action, null);
    }

    public ModuleEvent(String action, Object data) {
        this.action = action;
        this.data = data;
    }

    public String getAction() {
        return action;
    }

    public Object getData() {
        return data;
    }
}
