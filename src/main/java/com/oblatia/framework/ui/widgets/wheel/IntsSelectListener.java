/*
 * Callback that receives wheel indexes on confirm, cancel or scroll end; cancel passes none.
 */
package com.oblatia.framework.ui.widgets.wheel;

public abstract interface IntsSelectListener {
    public abstract void onSelected(Integer ... indexes);
}
