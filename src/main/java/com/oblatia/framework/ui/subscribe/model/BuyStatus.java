package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

/**
 * The server's check of a paid order (code 0: paid), or how the payment page ended.
 */
public class BuyStatus {
    public int code;
    public String message;
    public boolean cancelled;
    public boolean failed;

    public BuyStatus() {
    }

    public BuyStatus(JSONObject root) {
        code = root.optInt("code");
        message = root.optString("message");
    }
}
