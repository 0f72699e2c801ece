/*
 * Callback that receives a single int result through onResult.
 */
package com.oblatia.framework.ui.callback;

public interface IntResultCallback {
    public void onResult(int result);
}
