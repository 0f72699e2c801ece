package com.oblatia.framework.ui.subscribe.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's rights as the server sends them ("data" of my_rights). Rights count only when the
 * server's signature checks out; this build ships no verify key, so verified stays false and such
 * rights are treated as none.
 */
public class SubscribeModel {
    public long version;
    public long timestamp;
    public long status;
    public long startTime;
    public long source;
    public boolean vip;
    public int type;
    public int subType;
    public String sign;
    public List<OrderInfo> orders = new ArrayList<>();
    public boolean verified;

    public SubscribeModel() {
    }

    public SubscribeModel(JSONObject data) {
        version = data.optLong("version");
        timestamp = data.optLong("timestamp");
        status = data.optLong("status");
        startTime = data.optLong("start_time");
        source = data.optLong("source");
        vip = data.optInt("is_vip") == 1;
        type = data.optInt("type");
        subType = data.optInt("sub_type");
        sign = data.optString("sign");
        JSONArray array = data.optJSONArray("orders");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject order = array.optJSONObject(i);
                if (order != null) {
                    orders.add(new OrderInfo(order));
                }
            }
        }
        verified = false;
    }

    public boolean hasChanged(SubscribeModel other) {
        return other == null || version != other.version || status != other.status || vip != other.vip
                || startTime != other.startTime;
    }
}
