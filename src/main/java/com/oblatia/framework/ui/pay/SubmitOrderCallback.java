/*
 * Callback through which PayController reports a payment outcome as a code in the order model's
 * out_trade_no.
 */
package com.oblatia.framework.ui.pay;

/**
 * 提交订单回调
 */
@Deprecated
public interface SubmitOrderCallback {
    void onResult(SubmitOrderModel orderModel);
}
