/*
 * Listener that receives an int type and a boolean result in one call.
 */
package com.oblatia.framework.ui.callback;

public interface IntBooleanListener {
    public void onIntBoolean(int type, boolean result);
}
