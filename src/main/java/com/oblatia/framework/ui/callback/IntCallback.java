/*
 * Callback that receives a single int value when it is invoked.
 */
package com.oblatia.framework.ui.callback;

/**
 * 调用后通知一个整型值
 */
public interface IntCallback {
    public void onInt(int result);
}
