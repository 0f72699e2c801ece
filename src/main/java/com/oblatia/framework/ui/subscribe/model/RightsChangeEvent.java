package com.oblatia.framework.ui.subscribe.model;

/**
 * Rights fetched again; changed tells whether they differ from before.
 */
public class RightsChangeEvent {
    public boolean changed;
}
