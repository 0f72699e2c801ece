package com.oblatia.framework.ui.pay;

import android.app.Activity;

import com.oblatia.framework.summer.Protocol;

/**
 * Stand-in for the Alipay payment (bound under "ZfbPayProtocol"): the Alipay app and SDK are not
 * part of this app, so every order answers as cancelled by the user (-2).
 */
@Protocol("ZfbPayProtocol")
public class ZfbPayProtocolImpl {
    private static final int CANCELLED = -2;

    public void handleZfb(Activity context, SubmitOrderModel submitOrderModel, SubmitOrderCallback callback) {
        if (submitOrderModel == null || callback == null) {
            return;
        }
        submitOrderModel.out_trade_no = CANCELLED;
        submitOrderModel.pay_result = "";
        callback.onResult(submitOrderModel);
    }
}
