/*
 * Callback that receives the current labels of the left, center and right wheels.
 */
package com.oblatia.framework.ui.widgets.wheel;

public abstract interface ThreeStringsListener {
    public abstract void onSelected(String leftS, String centerS, String rightS);
}
