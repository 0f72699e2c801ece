package com.oblatia.app.common.event;

/**
 * Posted when a door config has been applied: its type and status.
 */
public class CompleteRequest {
    private final String type;
    private final boolean status;

    public CompleteRequest(String type, boolean status) {
        this.type = type;
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public boolean isStatus() {
        return status;
    }
}
