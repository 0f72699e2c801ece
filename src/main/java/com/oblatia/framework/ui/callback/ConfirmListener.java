/*
 * Listener with two no-argument methods, one for confirm and one for cancel.
 */
package com.oblatia.framework.ui.callback;

public interface ConfirmListener {
    public void onOk();

    public void onCancle();
}
