/*
 * Keeps one Tencent login's access token, uid and expiry string in the preferences inherited from
 * the base context. The constructor loads the saved values. loadFromBundle replaces them in memory
 * from an auth result, and save writes them back. Nothing reaches storage until save is called.
 */
package com.oblatia.framework.share.sdk.tencent;

import android.content.Context;
import android.os.Bundle;

import com.oblatia.framework.share.sdk.BaseSdkContext;
import com.oblatia.framework.share.sdk.utils.Logger;

public class TencentAuthStore extends BaseSdkContext {

    private static final String UID_KEY = "uid";
    private static final String ACCESS_TOKEN_KEY = "access_token";
    private static final String EXPIRES_IN_KEY = "expires_in";
    private String accessToken = null;
    private String uid = null;
    /**
     * Static, so every instance shares one expiry value: the most recent constructor or
     * loadFromBundle call sets it for all of them, and getStoredExpiresIn can read it without an
     * instance.
     */
    private static String expiresIn;

    public TencentAuthStore(Context context, String configFilePath) {
        super(context, configFilePath);

        accessToken = preferences.getString(ACCESS_TOKEN_KEY, null);
        uid = preferences.getString(UID_KEY, null);
        expiresIn = preferences.getString(EXPIRES_IN_KEY, null);
    }

    public static String getStoredExpiresIn() {
        return expiresIn;
    }

    /**
     * All three keys go through one editor and commit, which writes before returning; a null field
     * is stored as a removal, so the next constructor reads it back as null.
     */
    public void save() {
        preferences.edit()
                .putString(ACCESS_TOKEN_KEY, accessToken)
                .putString(EXPIRES_IN_KEY, expiresIn)
                .putString(UID_KEY, uid)
                .commit();
        Logger.info("save auth succeed");
    }


    public void clearAll() {
        // Clears every key in these preferences, not only the three above, while the in-memory
        // fields keep their values until a new instance loads.
        preferences.edit().clear().commit();
    }

    public String getExpiresIn() {
        return expiresIn;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Returns the same field as getUid; parseAuthResponse copies the openid into the uid key.
     */
    public String getOpenId() {
        return uid;
    }

    /**
     * Only the token's presence is checked; the expiry string plays no part.
     */
    public boolean isSessionValid() {
        return (accessToken != null);
    }

    /**
     * Keys match those written by parseAuthResponse; a missing key sets its field to null.
     */
    public TencentAuthStore loadFromBundle(Bundle values) {
        accessToken = values.getString("access_token");
        expiresIn = values.getString("expires_in");
        uid = values.getString("uid");
        return this;
    }
}
