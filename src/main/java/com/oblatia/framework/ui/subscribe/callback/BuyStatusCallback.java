package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.model.BuyStatus;

/**
 * The server's check of a paid order, or null when it could not be checked.
 */
public interface BuyStatusCallback {
    void onStatusResult(BuyStatus result);

    /** The check's result as SubscribeManager hands it on. */
    default void onBuyStatusResult(BuyStatus result) {
        onStatusResult(result);
    }
}
