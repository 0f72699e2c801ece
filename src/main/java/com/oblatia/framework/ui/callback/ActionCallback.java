/*
 * Single no-argument callback that a caller invokes to run an action.
 */
package com.oblatia.framework.ui.callback;

/**
 * 动作回调
 */
public interface ActionCallback {
    public void run();
}
