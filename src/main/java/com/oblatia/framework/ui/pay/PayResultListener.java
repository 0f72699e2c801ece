/*
 * Receives each PayResult that PayResultManager.notifyListeners sends for the payment type the
 * listener was registered under.
 */
package com.oblatia.framework.ui.pay;

/**
 * 支付回调监听接口
 */

public interface PayResultListener {

    void onPayResult(PayResult payResult);
}
