package com.oblatia.ecobase.event;

/** Posted on the EventBus by EcoProtocolHelper for the web page's action of that name. */
public class FocusStatusEvent {
    public final boolean isSuccess;

    public FocusStatusEvent(boolean isSuccess) {
        this.isSuccess = isSuccess;
    }
}
