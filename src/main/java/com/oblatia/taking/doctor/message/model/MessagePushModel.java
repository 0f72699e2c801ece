package com.oblatia.taking.doctor.message.model;

import com.oblatia.pushsdk.model.BaseBizMsgModel;

import org.json.JSONObject;

/**
 * A clicked push message on its way to NotificationTranslucentActivity: the push JSON and its
 * Base64 form.
 */
public class MessagePushModel extends BaseBizMsgModel {

    public MessagePushModel(String jsonString, String jsonStringBase64) {
        super(jsonString, jsonStringBase64);
    }

    /**
     * The message's "uri", null when the JSON has none or does not parse.
     */
    public String getUri() {
        try {
            JSONObject json = new JSONObject(jsonString);
            return json.has("uri") ? json.optString("uri") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
