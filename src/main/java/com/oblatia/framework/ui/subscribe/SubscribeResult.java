package com.oblatia.framework.ui.subscribe;

/**
 * The result of a rights request: whether the rights changed.
 */
public class SubscribeResult {
    public boolean isChanged;
}
