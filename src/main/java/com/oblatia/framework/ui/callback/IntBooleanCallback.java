/*
 * Callback that receives an int and a boolean together in one call.
 */
package com.oblatia.framework.ui.callback;

public interface IntBooleanCallback {
    public void onIntBoolean(int reuslt, boolean result2);
}
