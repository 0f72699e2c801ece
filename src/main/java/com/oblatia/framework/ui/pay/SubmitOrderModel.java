package com.oblatia.framework.ui.pay;

import org.json.JSONObject;

/**
 * An order handed to a payment app, and its outcome: the Alipay order string (or its page), the
 * WeChat pay request fields, and out_trade_no / pay_result as the payment answers (0 paid,
 * -2 cancelled by the user, other values failed).
 */
public class SubmitOrderModel {
    public String order_info;
    public String html;
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String weixin_sign;
    public int out_trade_no;
    public String pay_result;

    public SubmitOrderModel() {
    }

    /** A WeChat order as the page gives it, one key per field. */
    public SubmitOrderModel(JSONObject json) {
        appId = json.optString("appId");
        partnerId = json.optString("partnerId");
        prepayId = json.optString("prepayId");
        nonceStr = json.optString("nonceStr");
        timeStamp = json.optString("timeStamp");
        packageValue = json.optString("packageValue");
        weixin_sign = json.optString("weixin_sign");
    }
}
