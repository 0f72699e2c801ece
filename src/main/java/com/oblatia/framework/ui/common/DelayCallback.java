package com.oblatia.framework.ui.common;

/**
 * Run after a delay.
 */
public interface DelayCallback {
    void call();
}
