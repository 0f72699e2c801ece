package com.quavolix.android.react.event;

import com.facebook.react.bridge.WritableNativeMap;

/**
 * An event the app sends to the JS of the React Native pages (posted on EventBus; each page hands
 * it to its view).
 */
public class ReactEvent {
    private final String eventName;
    private WritableNativeMap params;

    public ReactEvent(String eventName, WritableNativeMap params) {
        this.eventName = eventName;
        this.params = params;
    }

    public String getEventName() {
        return eventName;
    }

    public WritableNativeMap getParams() {
        return params;
    }

    public void setParams(WritableNativeMap params) {
        this.params = params;
    }
}
