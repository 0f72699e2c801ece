/*
 * Holds one mutable boolean flag, which stays false until setEnabled changes it.
 */
package com.oblatia.framework.ui.widgets.dialog.flag;

public class FlagHolder {

    private boolean enabled;

    public boolean getEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
