/*
 * Holds per-client request settings and turns them into the header map sent with each request.
 * Setters only store values, except setAuthType, setHeadersEnabled and setSimpleMode, which also
 * edit the map at once. buildHeaders, reached through generate, then writes the headers from the
 * current settings, falling back to app, channel, user and experiment sources for empty fields.
 * Every build mutates and returns the same map that getHeaders hands out, so entries persist
 * between calls until overwritten or removed. clone gives a copy with its own map, so one instance
 * can be customised without affecting the other.
 */
package com.oblatia.framework.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.summer.IStat;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.VersionUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class DefaultHttpProtocol implements HttpBizProtocol, Cloneable {
    private static final String ACCEPT_KEY = "Accept";
    private static final String ACCEPT_VALUE = "*/*";
    private static final String ACCEPT_ENCODING_KEY = "Accept-Encoding";
    private static final String ACCEPT_ENCODING_VALUE = "gzip, deflate";
    private static final String CONNECTION_KEY = "Connection";
    private static final String CONNECTION_VALUE = "keep-alive";
    public static final String UA_KEY = "ua";
    private static final String VERSION_NAME_KEY = "version";
    private static final String BUNDLE_ID_KEY = "bundleid";
    private static final String STAT_INFO_KEY = "statinfo";
    private static final String CHANNEL_ID_KEY = "channel_id";
    private static final String CLIENT_KEY = "client";
    static final String MY_CLIENT_KEY = "myclient";
    private static final String ANDROID_VALUE = "android";
    static final String THEME_ID_KEY = "themeid";
    static final String EXP_KEY = "exp";
    static final String ISOL_KEY = "isol";
    static final String OAID_KEY = "oaid";
    //    Content-Signature
    public static final String CONTENT_SIGNATURE_KEY = "Content-Signature";
    //    Authorization
    public static final String AUTHORIZATION_KEY = "Authorization";
    public static final String VIRTUAL_AUTHORIZATION_KEY = "Authorization-Virtual";
    //    XDS
    public static final String AUTHORIZATION_PREFIX = "XDS ";
    //    VDS
    public static final String VIRTUAL_AUTHORIZATION_PREFIX = "VDS ";
    public static final String MODE_KEY = "mode";
    public static final String SOURCE_KEY = "source";
    static final String VERSION_KEY = "v";
    static final String VERSION1_KEY = "v1";
    static final String DEVICE_ID_KEY = "device_id";
    static final String PLATFORM_KEY = "platform";
    protected String bundleId, clientName;
    protected String appSecret;
    protected String mode;// 模式
    protected String myClient;// 客户端
    protected String sourceName;
    protected String signature; // 签名
    protected String appId;
    protected String themeId;
    /**
     * AUTH_TYPE_NORMAL (0) sends the token under Authorization with prefix XDS; any other value
     * uses Authorization-Virtual with prefix VDS.
     */
    protected int authType;
    protected String authToken;// 密钥
    protected String userAgent;
    /**
     * Cached after first resolution from the package version, already shortened by VersionUtil, so
     * later builds skip the lookup.
     */
    protected String versionName;
    public static final int AUTH_TYPE_NORMAL = 0;
    public static final int AUTH_TYPE_VIRTUAL = 1;
    /**
     * Shared, mutable header store; builds write into it in place and return it rather than a
     * copy.
     */
    protected HashMap<String, String> headers = new HashMap<>();
    /**
     * When true, buildHeaders skips the platform, version, bundle/channel and client headers.
     */
    private boolean simpleMode = false;
    /**
     * When false, buildHeaders stops right after the Accept, encoding, connection and signature
     * headers.
     */
    private boolean headersEnabled = true;
    private boolean sendEnabled = true;
    protected Context context;

    public DefaultHttpProtocol(Context context) {
        this.context = context;
    }

    /**
     * Writes the platform, version and bundle/channel headers straight away, for
     * setSimpleMode(false). Unlike the matching block in buildHeaders, it leaves client unset when
     * clientName is empty instead of falling back to ClientInfo.
     */
    private void putBaseParams() {
        headers.put(PLATFORM_KEY, ANDROID_VALUE);

        if (StringUtils.isEmpty(versionName)) {
            versionName = AppInfoUtil.getVersionName(context);
            // A long version string is kept whole under v1 before being shortened for version and
            // v; this happens only on the call that first resolves versionName.
            if (VersionUtil.isLongVersion(versionName)) {
                headers.put(VERSION1_KEY, versionName);
            }
            versionName = VersionUtil.toShortVersion(versionName);
        }
        headers.put(VERSION_NAME_KEY, versionName);
        headers.put(VERSION_KEY, versionName);

        if (StringUtils.isEmpty(bundleId)) {
            bundleId = ChannelUtil.getChannelId(context);
        }
        headers.put(BUNDLE_ID_KEY, bundleId);
        // bundleid and channel_id always carry the same value.
        headers.put(CHANNEL_ID_KEY, bundleId);

        if (StringUtils.isNotEmpty(clientName)) {
            headers.put(CLIENT_KEY, clientName);
        }
    }

    /**
     * Clears the signature, identity, authorization and base headers; the Accept, Accept-Encoding
     * and Connection entries stay and are rewritten on every build.
     */
    private void removeAllHeaders() {
        try {
            headers.remove(CONTENT_SIGNATURE_KEY);
            headers.remove(MY_CLIENT_KEY);
            headers.remove(SOURCE_KEY);
            headers.remove(VIRTUAL_AUTHORIZATION_KEY);
            headers.remove(AUTHORIZATION_KEY);
            headers.remove(STAT_INFO_KEY);
            headers.remove(DEVICE_ID_KEY);
            headers.remove(MODE_KEY);
            headers.remove(THEME_ID_KEY);
            headers.remove(UA_KEY);
            headers.remove(PLATFORM_KEY);
            headers.remove(VERSION_NAME_KEY);
            headers.remove(VERSION_KEY);
            headers.remove(CLIENT_KEY);
            headers.remove(BUNDLE_ID_KEY);
            headers.remove(CHANNEL_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the platform, version, client and bundle/channel headers so simple mode takes effect
     * on the shared map without waiting for a build.
     */
    private void removeBaseParams() {
        try {
            headers.remove(PLATFORM_KEY);
            headers.remove(VERSION_NAME_KEY);
            headers.remove(VERSION_KEY);
            headers.remove(CLIENT_KEY);
            headers.remove(BUNDLE_ID_KEY);
            headers.remove(CHANNEL_ID_KEY);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSendEnabled(boolean sendEnabled) {
        this.sendEnabled = sendEnabled;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;

        // Disabling clears the map immediately; enabling adds nothing until the next buildHeaders
        // call.
        if (!headersEnabled) {
            removeAllHeaders();
        }
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setMyClient(String myClient) {
        this.myClient = myClient;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setThemeId(String themeId) {
        this.themeId = themeId;
    }

    public void setAuthType(int authType) {
        this.authType = authType;

        // Drops the header of the other kind so a switch does not leave both authorization headers
        // in the map; the new one appears on the next build.
        if (authType == AUTH_TYPE_NORMAL) {
            headers.remove(VIRTUAL_AUTHORIZATION_KEY);
        } else {
            headers.remove(AUTHORIZATION_KEY);
        }
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public void setReserved(String custom) {
    }

    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public DefaultHttpProtocol clone() {
        DefaultHttpProtocol clone = null;
        try {
            // super.clone copies fields shallowly, so the map is replaced with a new one holding
            // the same entries; without this both instances would write into one map.
            clone = (DefaultHttpProtocol) super.clone();
            clone.headers = new HashMap<String, String>();
            clone.headers.putAll(headers);
            return clone;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clone;
    }

    @Cost
    public Map<String, String> buildHeaders() {
        // Missing token, mode or app id is only logged; building continues with fallbacks or
        // omissions.
        if (StringUtils.isBlank(authToken) || StringUtils.isBlank(mode) || StringUtils.isBlank(appId)) {
            LogUtils.debug("protocol params have empty value!!");
        }

//		region Accept
        headers.put(ACCEPT_KEY, ACCEPT_VALUE);
        headers.put(ACCEPT_ENCODING_KEY, ACCEPT_ENCODING_VALUE);
        headers.put(CONNECTION_KEY, CONNECTION_VALUE);
//		endregion

//		region Content-Signature
        String signCode = getSignature();
        // Written before the enabled check, so the signature is sent or cleared even when the
        // other headers are disabled.
        if (StringUtils.isNotEmpty(signCode)) {
            headers.put(CONTENT_SIGNATURE_KEY, signCode);
        } else {
            headers.remove(CONTENT_SIGNATURE_KEY);
        }
//		endregion

        if (!isHeadersEnabled()) {
            LogUtils.debug("不是示例域名，不加任何參數");
            return headers;
        }

//		region myclient
        if (StringUtils.isNotEmpty(myClient)) {
            headers.put(MY_CLIENT_KEY, myClient);
        } else {
            // Falls back to the channel from ChannelUtil when no client tag was set.
            headers.put(MY_CLIENT_KEY, ChannelUtil.getChannel(context));
        }
//		endregion

//		region source
        if (StringUtils.isNotEmpty(sourceName)) {
            headers.put(SOURCE_KEY, sourceName);
        } else {
            // Without an explicit source, the current page route from ChannelUtil is sent.
            headers.put(SOURCE_KEY, ChannelUtil.getPageRoute());
        }
//		endregion

//		region Authorization
        if (!StringUtils.isEmpty(authToken)) {
            // Example: token abc with authType 0 gives Authorization: XDS abc; with authType 1 it
            // gives Authorization-Virtual: VDS abc. Removing the other key is left to setAuthType.
            if (authType == AUTH_TYPE_NORMAL) {
                headers.put(AUTHORIZATION_KEY, AUTHORIZATION_PREFIX + authToken);
            } else {
                headers.put(VIRTUAL_AUTHORIZATION_KEY, VIRTUAL_AUTHORIZATION_PREFIX + authToken);
            }
        } else {
            // An empty token removes both authorization keys so a previously set token is not
            // resent.
            headers.remove(AUTHORIZATION_KEY);
            headers.remove(VIRTUAL_AUTHORIZATION_KEY);
        }
//		endregion

//		region mode
        if (StringUtils.isNotEmpty(mode)) {
            headers.put(MODE_KEY, mode);
        } else {
            // Falls back to the user's mode from UserManager, turned into text by string
            // concatenation.
            headers.put(MODE_KEY, UserManager.getInstance().getMode() + "");
        }
//		endregion

//		region themeid
        if (StringUtils.isNotEmpty(getThemeId())) {
            headers.put(THEME_ID_KEY, getThemeId());
        }
//		endregion

        if (!TextUtils.isEmpty(userAgent)) {
            headers.put(UA_KEY, userAgent);
        }

        // Looks up the IStat implementation through ProtocolInterpreter on each build and attaches
        // the current session id when one exists.
        IStat stat = ProtocolInterpreter.getDefault().create(IStat.class);
        String statId = stat.getSessionId();
        if (!TextUtils.isEmpty(statId)) {
            headers.put("session-id", statId);
        }

        // Same steps as putBaseParams, repeated on every non-simple build so the base headers are
        // present even if setSimpleMode was never called; here an empty clientName falls back to
        // the ClientInfo id.
        if (!isSimpleMode()) {
            headers.put(PLATFORM_KEY, ANDROID_VALUE);

            if (StringUtils.isEmpty(versionName)) {
                versionName = AppInfoUtil.getVersionName(context);
                if (VersionUtil.isLongVersion(versionName)) {
                    headers.put(VERSION1_KEY, versionName);
                }
                versionName = VersionUtil.toShortVersion(versionName);
            }
            headers.put(VERSION_NAME_KEY, versionName);
            headers.put(VERSION_KEY, versionName);

            if (StringUtils.isEmpty(bundleId)) {
                bundleId = ChannelUtil.getChannelId(context);
            }
            headers.put(BUNDLE_ID_KEY, bundleId);
            headers.put(CHANNEL_ID_KEY, bundleId);
            if (StringUtils.isNotEmpty(clientName)) {
                headers.put(CLIENT_KEY, clientName);
            } else {
                headers.put(CLIENT_KEY, com.oblatia.framework.common.ClientInfo.getClientId() + "");
            }
        }

        // The experiment headers follow ExperimentManager exactly: each is set when non-empty and
        // removed otherwise, so values from earlier builds do not linger.
        String expStr = com.oblatia.framework.experiment.ExperimentManager.getInstance().getExp();
        String isolStr = com.oblatia.framework.experiment.ExperimentManager.getInstance().getIsol();
        if (!TextUtils.isEmpty(expStr)) {
            headers.put(EXP_KEY, expStr);
        } else {
            headers.remove(EXP_KEY);
        }
        if (!TextUtils.isEmpty(isolStr)) {
            headers.put(ISOL_KEY, isolStr);
        } else {
            headers.remove(ISOL_KEY);
        }
        //个性化推荐的接口屏蔽
        if (!UserManager.getInstance().isOpenPersonalRecommand()) {
            // recomm is present only as 0, when personal recommendation is off; open-person-ad and
            // open-person-eb-recomm are always sent, 2 for off and 1 for on.
            headers.put("recomm", "0");
        } else {
            headers.remove("recomm");
        }
        //个性化广告的接口屏蔽
        if (!UserManager.getInstance().isOpenAdRecommand()) {
            headers.put("open-person-ad", "2");
        } else {
            headers.put("open-person-ad", "1");
        }
        //经济中枢推荐
        if (!UserManager.getInstance().isOpenEcoRecommend()) {
            headers.put("open-person-eb-recomm", "2");
        } else {
            headers.put("open-person-eb-recomm", "1");
        }
        return headers;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getBundleId() {
        return bundleId;
    }

    @Override
    public Map<String, String> generate() {
        // Interface entry point; delegates to buildHeaders, so each call mutates and returns the
        // shared map.
        return buildHeaders();
    }

    public String getClientName() {
        return clientName;
    }

    public Context getContext() {
        return context;
    }

    public String getAppSecret() {
        return appSecret;
    }

    /**
     * Returns the live map, not a copy, so changes by the caller affect later requests.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getMode() {
        return mode;
    }

    public String getMyClient() {
        return myClient;
    }

    public String getSourceName() {
        return sourceName;
    }

    public String getAppId() {
        return appId;
    }

    public String getThemeId() {
        return themeId;
    }

    public int getAuthType() {
        return authType;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getVersionName() {
        return versionName;
    }

    public boolean isSimpleMode() {
        return simpleMode;
    }

    public boolean isSendEnabled() {
        return sendEnabled;
    }

    public boolean isHeadersEnabled() {
        return headersEnabled;
    }

    /**
     * Package-private; read by buildHeaders for the Content-Signature header.
     */
    String getSignature() {
        return signature;
    }

    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        // Applies the change to the map at once: true removes the base headers, while false writes
        // them through putBaseParams, which may resolve the version and bundle id from context.
        if (simpleMode) {
            removeBaseParams();
        } else {
            putBaseParams();
        }
    }
}
