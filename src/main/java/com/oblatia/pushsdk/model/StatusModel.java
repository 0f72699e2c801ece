package com.oblatia.pushsdk.model;

import org.json.JSONObject;

/**
 * A socket status message (type 40): status is its login status, 0 when the JSON has none or
 * does not parse.
 */
public class StatusModel extends BaseBizMsgModel {

    public StatusModel(String jsonString, String jsonStringBase64) {
        super(jsonString, jsonStringBase64);
        try {
            JSONObject json = new JSONObject(jsonString);
            status = json.optInt("login_status");
            msg_sn = json.optString("sn");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
