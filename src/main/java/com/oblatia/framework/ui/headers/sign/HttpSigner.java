package com.oblatia.framework.ui.headers.sign;

import android.net.Uri;
import android.util.Base64;

import com.velmefen.securitysdk.SecuritySDK;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Makes the X-S-Info request signature: "<seconds>:<HMAC-SHA1 of seconds, URL and body>", Base64,
 * keyed by the app's sign secret from SecuritySDK. A sign that fails comes back as a text holding
 * "异常" with the reason, which the interceptors report instead of sending. Until setEnabled(true)
 * every sign is empty and no request counts as one that must be signed.
 */
public class HttpSigner {
    static final String SECRET_NAME = "KEY_HMAC_SIGN";
    private static final HttpSigner INSTANCE = new HttpSigner();

    private volatile boolean enabled;
    private volatile String secret;

    public static HttpSigner getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** Loads the secret; called at start and again (configReady true) once the config is in. */
    public void init(boolean configReady) {
        if (secret == null || configReady) {
            secret = SecuritySDK.getInstance().getSecret(SECRET_NAME);
        }
    }

    /** While signing is on, every request of the app's hosts must carry a sign. */
    public boolean isSignRequired(Uri uri) {
        return enabled && uri != null && uri.getHost() != null;
    }

    public String sign(long timestamp, String url, String body) {
        if (!enabled) {
            return "";
        }
        try {
            if (secret == null) {
                init(false);
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String data = timestamp + "&" + url + "&" + (body == null ? "" : body);
            byte[] digest = mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
            return timestamp + ":" + Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            return "签名异常:" + e.getMessage();
        }
    }

    /** A request without a body (a long connection) is signed over its URL with the query. */
    public String signRequest(long timestamp, String url, com.oblatia.sdk.common.http.mountain.RequestBuilder builder) {
        String fullUrl = builder != null && builder.getUrl() != null ? builder.getUrl().toString() : url;
        return sign(timestamp, fullUrl, builder == null ? null : builder.getBody());
    }
}
