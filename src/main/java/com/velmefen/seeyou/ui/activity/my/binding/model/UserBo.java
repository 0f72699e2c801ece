package com.velmefen.seeyou.ui.activity.my.binding.model;

import com.velmefen.seeyou.ui.activity.user.login.model.Token;

import org.json.JSONObject;

/**
 * Turns one platform entry of the server's binding info into a Token of that type.
 */
public class UserBo {
    public static Token transToken(JSONObject json, int type) {
        String name = json.optString("screen_name");
        if (name.length() == 0) {
            name = json.optString("nickname");
        }
        Token token = new Token(type, json.optString("id"), json.optString("access_token"), name, json.optString("expires_in"));
        token.unionid = json.optString("unionid");
        return token;
    }
}
