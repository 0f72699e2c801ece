/*
 * Callback that receives a single int index when it is invoked.
 */
package com.oblatia.framework.ui.callback;

/**
 * 返回索引
 */
public interface IndexCallback {
    public void onIndex(int index);
}
