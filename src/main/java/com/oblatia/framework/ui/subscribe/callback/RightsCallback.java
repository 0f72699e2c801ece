package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.SubscribeResult;

/**
 * The end of a rights request: its result, or null when it failed.
 */
public interface RightsCallback {
    void onRightsResult(SubscribeResult result);
}
