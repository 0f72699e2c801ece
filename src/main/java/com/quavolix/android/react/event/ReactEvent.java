package com.quavolix.android.react.event;

import com.facebook.react.bridge.WritableMap;

/**
 * An event the app sends to the JS of the React Native pages (posted on EventBus; each page hands
 * it to its view).
 */
public class ReactEvent {
    private final String eventName;
    private WritableMap params;

    public ReactEvent(String eventName, WritableMap params) {
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName() {
        return eventName;
    }

    public WritableMap getParams() {
        return params;
    }

    public void setParams(WritableMap params) {
        this.params = params;
    }
}
