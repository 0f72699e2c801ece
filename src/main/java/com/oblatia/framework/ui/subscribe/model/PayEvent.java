package com.oblatia.framework.ui.subscribe.model;

/**
 * How a payment ended, told to the rights listeners.
 */
public class PayEvent {
    public boolean success;
    public boolean cancelled;
    public OrderResult orderResult;
}
