package com.oblatia.framework.ui.common;

/**
 * How a pull-to-refresh ended.
 */
public enum RefreshState {
    SUCCESS,
    FAILURE
}
