package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONObject;

/**
 * One order among the user's rights, found by its item key.
 */
public class OrderInfo {
    public String itemKey;

    public OrderInfo(JSONObject object) {
        itemKey = object.optString("item_key");
    }
}
