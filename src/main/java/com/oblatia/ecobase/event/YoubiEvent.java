package com.oblatia.ecobase.event;

/** Posted on the EventBus by EcoProtocolHelper for the web page's action of that name. */
public class YoubiEvent {
    public final String type;

    public YoubiEvent(String type) {
        this.type = type;
    }
}
