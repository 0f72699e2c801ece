package com.oblatia.framework.ui.subscribe.listener;

import com.oblatia.framework.ui.subscribe.model.PayEvent;

/**
 * Told when a payment ended.
 */
public interface RightsListener {
    void onRightsChanged(PayEvent payEvent);
}
