/*
 * Callback that receives a single int position when it is invoked.
 */
package com.oblatia.framework.ui.callback;

public interface PositionCallback {
    public void onPosition(int position);
}
