package com.oblatia.framework.ui.subscribe.model;

/**
 * The result of cancelling an automatic renewal.
 */
public class CancelResult {
    public int code;
    public String message;
    public boolean success;
}
