package com.oblatia.framework.ui.subscribe.callback;

import com.oblatia.framework.ui.subscribe.model.OrderResult;

/**
 * The end of a purchase: the order, or null when it failed or was cancelled before paying.
 */
public interface BuyCallback {
    void onBuyResult(OrderResult result);
}
