package com.oblatia.framework.ui.pay;

import android.app.Activity;

import com.oblatia.framework.summer.Protocol;

/**
 * Stand-in for the Alipay payment (bound under "ZfbPayProtocol"): the Alipay app and SDK are not
 * part of this app, so every order answers as cancelled by the user (-2). Only a test may set
 * another answer.
 */
@Protocol("ZfbPayProtocol")
public class ZfbPayProtocolImpl {
    private static int answerCode = -2;
    private static String answerResult = "";

    public void handleZfb(Activity context, SubmitOrderModel submitOrderModel, SubmitOrderCallback callback) {
        if (submitOrderModel == null || callback == null) {
            return;
        }
        submitOrderModel.out_trade_no = answerCode;
        submitOrderModel.pay_result = answerResult;
        callback.onResult(submitOrderModel);
    }

    /** For tests: the answer the next orders get. */
    static void setAnswer(int code, String result) {
        answerCode = code;
        answerResult = result;
    }
}
