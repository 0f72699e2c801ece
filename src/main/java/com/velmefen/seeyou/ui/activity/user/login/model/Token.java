package com.velmefen.seeyou.ui.activity.user.login.model;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.velmefen.seeyou.account.prefs.UserConfigStore;

import java.io.Serializable;

/**
 * A third-party account (Sina 1, WeChat 2, QQ 4) as the provider's auth or the server's binding
 * info gives it. It is kept per user in UserConfigStore under its type.
 */
public class Token implements Serializable {
    public static final int TYPE_SINA = 1;
    public static final int TYPE_WECHAT = 2;
    public static final int TYPE_QQ = 4;

    public int type;
    public String uid;
    public String token;
    public String name;
    public String expires;
    public String gender;
    public String unionid;

    public Token() {
    }

    public Token(int type, String uid, String token, String name, String expires) {
        this.type = type;
        this.uid = uid;
        this.token = token;
        this.name = name;
        this.expires = expires;
    }

    /**
     * The platform name the server uses for a token type, "" for other types.
     */
    public static String getPlatform(int type) {
        switch (type) {
            case TYPE_SINA:
                return "sina";
            case TYPE_WECHAT:
                return "wechat";
            case TYPE_QQ:
                return "qq";
            default:
                return "";
        }
    }

    /**
     * The login type stored for a login of this token type; a type that is no platform is a phone
     * login.
     */
    public static String getUserType(int type) {
        String platform = getPlatform(type);
        return platform.length() > 0 ? platform : "phone";
    }

    public static String key(int type) {
        return "token_" + type;
    }

    /**
     * A token holds an account when it names the account's id on the platform.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(uid);
    }

    public void save(Context context) {
        UserConfigStore.getInstance(context).putString(key(type), JSON.toJSONString(this));
    }

    public void clear(Context context) {
        UserConfigStore.getInstance(context).putString(key(type), "");
    }

    /**
     * The form earlier versions stored tokens in.
     */
    public static class TokenOld {
        public String uid;
        public String expires_in;
        public String gender;
        public String name;
        public String access_token;
        public String unionid;
    }
}
