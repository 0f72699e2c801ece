/*
 * Callback that receives the current wheel indexes each time a wheel changes.
 */
package com.oblatia.framework.ui.widgets.wheel;

public abstract interface IntsChangeListener {
    public abstract void onChanged(Integer ... indexes);
}
