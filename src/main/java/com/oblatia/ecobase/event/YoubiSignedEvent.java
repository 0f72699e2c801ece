package com.oblatia.ecobase.event;

/** Posted on the EventBus by EcoProtocolHelper for the web page's action of that name. */
public class YoubiSignedEvent {
    public final String type;

    public YoubiSignedEvent(String type) {
        this.type = type;
    }
}
