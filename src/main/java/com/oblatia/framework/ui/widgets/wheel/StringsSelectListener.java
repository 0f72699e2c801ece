/*
 * Callback that receives the selected wheel labels; the three-wheel dialog passes none on cancel.
 */
package com.oblatia.framework.ui.widgets.wheel;

public abstract interface StringsSelectListener {
    public abstract void onSelected(String ... labels);
}
