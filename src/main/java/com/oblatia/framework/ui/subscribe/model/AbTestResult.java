package com.oblatia.framework.ui.subscribe.model;

/**
 * Whether the user is in a subscription experiment, and its id.
 */
public class AbTestResult {
    public final boolean hit;
    public final String expId;

    public AbTestResult(boolean hit, String expId) {
        this.hit = hit;
        this.expId = expId;
    }
}
