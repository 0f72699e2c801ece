package com.oblatia.ecobase.listener;

import android.view.KeyEvent;

/** A page's fragment sees the activity's key presses first; true consumes one. */
public interface KeyEventListener {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
