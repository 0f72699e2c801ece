package com.oblatia.framework.ui.common;

/**
 * Called once the awaited step is done.
 */
public interface CommonCallback {
    void call();
}
