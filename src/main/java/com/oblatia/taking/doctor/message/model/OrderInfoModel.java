package com.oblatia.taking.doctor.message.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The order a chat message carries under "order_info", kept as the JSON it came as so that it is
 * sent on unchanged.
 */
public class OrderInfoModel implements Serializable {
    private String json = "{}";

    public OrderInfoModel(String data) {
        try {
            json = new JSONObject(data).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getJSONString() {
        return json;
    }
}
