package com.velmefen.seeyou.ui.common.notify.listener;

/**
 * Told by ListenerHub that something it watches has changed.
 */
public interface ChangeListener {
    void onChanged();
}
