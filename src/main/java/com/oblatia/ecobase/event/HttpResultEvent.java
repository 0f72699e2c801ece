package com.oblatia.ecobase.event;

/** A shop request returned: whether it succeeded, and its result. */
public class HttpResultEvent {
    public final boolean success;
    public final Object result;

    public HttpResultEvent(boolean success, Object result) {
        this.success = success;
        this.result = result;
    }

    public boolean isSuccess() {
        return success;
    }
}
