/*
 * Default key handling that ignores the activity and passes each event straight to the platform
 * through the host's super* methods. Subclass it to intercept keys.
 */
package com.oblatia.sdk.appcompat;

import android.view.KeyEvent;

public class KeyEventHandler {

    public boolean dispatchKeyEvent(AppActivity activity, HostActivity host, KeyEvent event) {
        return host.superDispatchKeyEvent(event);
    }

    public boolean onKeyDown(AppActivity activity, HostActivity host, int keyCode, KeyEvent event) {
        return host.superOnKeyDown(keyCode,event);
    }

    public boolean onKeyUp(AppActivity activity, HostActivity host, int keyCode, KeyEvent event) {
        return host.superOnKeyUp(keyCode,event);
    }
}
