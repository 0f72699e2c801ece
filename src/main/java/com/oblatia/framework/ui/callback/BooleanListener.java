/*
 * Callback interface that receives one boolean, named keep, when notified.
 */
package com.oblatia.framework.ui.callback;

public interface BooleanListener {
    public void onBoolean(boolean keep);
}
