package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

/**
 * A placed order: the answer's code and message, the URI of its payment page and the ids the
 * payment check sends back; status and abHit are filled in once the payment ended.
 */
public class OrderResult {
    public int code;
    public String message;
    public String payUri;
    public String uuid;
    public String subOrderId;
    public int channelType;
    public BuyStatus status;
    public boolean abHit;

    public OrderResult(JSONObject root) {
        code = root.optInt("code");
        message = root.optString("message");
        JSONObject data = root.optJSONObject("data");
        if (data != null) {
            payUri = data.optString("pay_uri");
            uuid = data.optString("uuid");
            subOrderId = data.optString("sub_order_id");
            channelType = data.optInt("channel_type");
        }
    }
}
