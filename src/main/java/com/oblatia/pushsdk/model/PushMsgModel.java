package com.oblatia.pushsdk.model;

import org.json.JSONObject;

/**
 * A push message. Its kind, where a click leads, its push type and icon are read from the
 * message's JSON (keys "type", "leap_type", "push_type", "icon"); a missing key or a JSON that
 * does not parse reads as 0 or "".
 */
public class PushMsgModel extends BaseBizMsgModel {
    /**
     * The channel the message came through when it was not the socket (7 for Huawei).
     */
    public int pushChange;

    public PushMsgModel(String jsonString, String jsonStringBase64) {
        super(jsonString, jsonStringBase64);
    }

    private JSONObject json() {
        try {
            return new JSONObject(jsonString);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    public int getType() {
        return json().optInt("type");
    }

    public int getLeapType() {
        return json().optInt("leap_type");
    }

    public int getPushType() {
        return json().optInt("push_type");
    }

    public String getIcon() {
        return json().optString("icon");
    }
}
