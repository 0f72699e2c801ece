/*
 * Abstract base for Tencent platform handlers. initShare stores the platform config and creates
 * the Tencent SDK instance, which isAppIdMatched then compares against. parseAuthResponse turns a
 * login response's JSON text into a Bundle whose keys TencentAuthStore.loadFromBundle reads.
 * getAppName resolves a display name for share requests.
 */
package com.oblatia.framework.share.sdk.tencent;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.framework.share.sdk.utils.Logger;
import com.tencent.tauth.Tencent;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TencentSsoHandler extends PlatformHandler {

    private static final String TAG = "QuavolixTencentSSOHandler";
    protected ProgressDialog progressDialog = null;
    protected Tencent tencent;
    protected ShareListener shareContent;
    /***** 回调监听器，处理第三方SDK返回的事件 ******/
    protected AuthListener ssoListener;
    protected ShareListener shareObject;
    public PlatformConfig.TencentConfig config = null;

    /**
     * Order: the configured app name, then the installed application's label, then "" when neither
     * is available.
     */
    protected String getAppName() {
        if (!TextUtils.isEmpty(ShareSdkConfig.appName)) {
            return ShareSdkConfig.appName;
        }
        if (getContext() != null) {
            CharSequence mAppName = getContext().getApplicationInfo().loadLabel(
                    getContext().getPackageManager());
            if (!TextUtils.isEmpty(mAppName)) {
                return mAppName.toString();
            }
        }

        return "";
    }

    /**
     * Returns an empty Bundle for null, blank or non-JSON input. Otherwise every key is present,
     * with missing fields as "" and ret as "-1". For example,
     * {"openid":"A","access_token":"T","ret":0} gives uid "A", openid "A", access_token "T", ret
     * "0" and expires_in "".
     */
    protected Bundle parseAuthResponse(Object values) {
        Bundle bundle = new Bundle();

        if (values == null) {
            return bundle;
        }
        String result = values.toString().trim();
        if (TextUtils.isEmpty(result)) {
            return bundle;
        }
        JSONObject json = null;
        try {
            json = new JSONObject(result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json == null) {
            return bundle;
        }
        bundle.putString("auth_time", json.optString("auth_time", ""));
        bundle.putString("pay_token", json.optString("pay_token", ""));
        bundle.putString("pf", json.optString("pf", ""));
        bundle.putString("ret", String.valueOf(json.optInt("ret", -1)));
        bundle.putString("sendinstall", json.optString("sendinstall", ""));
        bundle.putString("page_type", json.optString("page_type", ""));
        bundle.putString("appid", json.optString("appid", ""));
        bundle.putString("openid", json.optString("openid", ""));
        // Copied under uid so TencentAuthStore finds the openid there.
        bundle.putString("uid", json.optString("openid", ""));
        bundle.putString("expires_in", json.optString("expires_in", ""));
        bundle.putString("pfkey", json.optString("pfkey", ""));
        bundle.putString("access_token", json.optString("access_token", ""));
        return bundle;
    }

    /**
     * False while tencent is null. config must already be set, so call this only after initShare.
     */
    protected boolean isAppIdMatched() {
        return tencent != null && tencent.getAppId().equals(config.appId);
    }

    @Override
    public void initShare(Context context, PlatformConfig.Platform platform) {
        super.initShare(context, platform);
        // The platform must be a TencentConfig, or the cast throws ClassCastException.
        config = (PlatformConfig.TencentConfig) platform;
        Logger.debug("appid", "appid qq:" + config.appId);
        // Package name plus a fixed suffix, for example "com.example.app.android7.fileprovider",
        // passed to the SDK as the file provider authority.
        String authority = context.getPackageName() + ".android7.fileprovider";
        tencent = Tencent.createInstance(config.appId, context, authority);
        // A failed creation is only logged; tencent stays null, so isAppIdMatched returns false.
        if (tencent == null) {
            Logger.error(
                    TAG,
                    "Tencent变量初始化失败，请检查你的app id跟AndroidManifest.xml文件中AuthActivity的scheme是否填写正确");
        }
    }
}
