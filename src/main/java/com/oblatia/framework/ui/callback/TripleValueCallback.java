/*
 * Callback that hands three untyped Object values to the implementer at once.
 */
package com.oblatia.framework.ui.callback;

/**
 * 可以使用的3个参数的回调.
 */
public interface TripleValueCallback {
    public void onValues(Object value1, Object value2, Object value3);
}
