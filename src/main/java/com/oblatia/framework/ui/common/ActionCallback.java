package com.oblatia.framework.ui.common;

/**
 * A finished action, told to the caller that waits for it.
 */
public interface ActionCallback {
    void call();
}
