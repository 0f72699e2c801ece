/*
 * Callback that receives one Object value through onValue, in the same shape as ResultCallback.
 */
package com.oblatia.framework.ui.callback;

public interface ValueCallback2 {
    public void onValue(Object result);
}
