/*
 * Signs outgoing HTTP requests whose URL contains a registered fragment, using an HMAC key stored
 * for that fragment. addInterceptUrl strips the scheme and stores fragment-to-key pairs.
 * signRequest and signData skip URLs that UrlSkipManager flags, look up a key with
 * matchInterceptKey, and attach the timestamp, nonce and mysign values built by buildSignParams.
 * signUrl computes mysign over the sorted query of the URL with timestamp and nonce appended, so
 * the signature covers the original query plus those two values.
 */
package com.oblatia.framework.ui.headers;

import android.net.Uri;

import com.oblatia.framework.ui.gray.HmacSignUtils;
import com.oblatia.framework.urlfilter.UrlSkipManager;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

@Deprecated public class V2EncryptHttpInterceptor implements InterceptorManager.InterceptorCallback {
    private static final String TAG = "V2EncryptHttpIntercept";
    /**
     * Maps URL fragments without a scheme to HMAC keys. ConcurrentHashMap allows iteration while
     * other threads add or remove entries.
     */
    private Map<String, String> interceptUrls = new ConcurrentHashMap<>();

    private static final String UTF8_CHARSET = "UTF-8";

    private String matchInterceptKey(String url) {
        if (!interceptUrls.isEmpty() && !StringUtils.isNull(url)) {
            // 根据oldUrl获取不到redirectUrl
            String redirectUrl = getRedirectUrl(url);
            // The first registered fragment found as a substring wins. When several fragments
            // match one URL, the result depends on the map's iteration order.
            for (String key : interceptUrls.keySet()) {
                if (url.contains(key)) {
                    return interceptUrls.get(key);
                } else if (!StringUtils.isNull(redirectUrl) && redirectUrl.contains(key)) {
                    return interceptUrls.get(key);
                }
            }
        }
        return null;
    }

    private Map<String, String> buildSignParams(String url, String key, boolean extraEncode) {
        Map<String, String> signParams = new HashMap<>();
        // The timestamp is whole seconds and the nonce is a 32-character hex UUID without dashes,
        // so URL encoding leaves both unchanged.
        signParams.put("timestamp", encodeIfNeeded(
                String.valueOf(System.currentTimeMillis() / 1000), extraEncode));
        signParams.put("nonce", encodeIfNeeded(UUID.randomUUID().toString().replace("-", ""),
                extraEncode));
        // signParams was created as a HashMap, so this cast holds. At this point it holds only
        // timestamp and nonce, which is what the signature covers.
        String mysign = signUrl(url, key, (HashMap<String, String>) signParams);
        // When isNull rejects the signature, the request still carries timestamp and nonce but no
        // mysign.
        if (!StringUtils.isNull(mysign)) {
            signParams.put("mysign", encodeIfNeeded(mysign, extraEncode));
        }
        return signParams;
    }

    private String signUrl(String url, String key, HashMap<String, String> params) {
        String mysign = "";
        try {
            Uri.Builder signUrlBuilder = Uri.parse(url).buildUpon();
            for (String cacheKey : params.keySet()) {
                signUrlBuilder.appendQueryParameter(cacheKey, params.get(cacheKey));
            }
            String signedUrl = signUrlBuilder.toString();
            String sortedStr =
                    HmacSignUtils.buildSortedQuery(signedUrl);
            // The HMAC output is URL-encoded once here. signRequest passes extraEncode true, so
            // its mysign is encoded a second time, while signData adds it encoded only once.
            mysign = URLEncoder.encode(HmacSignUtils.hmacSha1Encoded(sortedStr, key),
                    UTF8_CHARSET);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mysign;
    }

    private String encodeIfNeeded(String value, boolean extraEncode) {
        if (extraEncode) {
            try {
                return URLEncoder.encode(value, UTF8_CHARSET);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return value;
    }

    @Override public RequestBuilder signRequest(RequestBuilder request) {
        try {
            String url = request.getUrl().toString();
            if (UrlSkipManager.getInstance().shouldSkip(url)) {
                return request;
            }
            String key = matchInterceptKey(url);
            if (!StringUtils.isNull(key)) {
                Map<String, String> signParams = buildSignParams(url, key, true);
                for (String signKey : signParams.keySet()) {
                    request.addParam(signKey, signParams.get(signKey));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

    @Override public void addUrl(String url) {
        // Registers the URL with HmacSignUtils.newsKey as its key. The scheme is stripped by
        // addInterceptUrl like any other entry.
        addInterceptUrl(url, HmacSignUtils.newsKey);
    }

    @Override
    public HttpInterceptor.InterceptorData signData(HttpInterceptor.InterceptorData data) {
        try {
            if (data != null && UrlSkipManager.getInstance().shouldSkip(data.url)) {
                return data;
            }
            String url = data.url;
            String key = matchInterceptKey(url);
            if (!StringUtils.isNull(key)) {
                // extraEncode is false here, so values enter data.params as built, and
                // appendParams is handed UTF-8 for the URL form.
                Map<String, String> signParams = buildSignParams(data.url, key, false);
                if (data.params != null) {
                    for (String signKey : signParams.keySet()) {
                        data.params.getParams().put(signKey, signParams.get(signKey));
                    }
                }
                // Signed params are put into data.params when it exists; the URL is rewritten
                // when params are appended to it or when there is no params object.
                if (data.params == null || data.params.isAppendToUrl()) {
                    data.url =
                            HttpUtils.appendParams(data.url, signParams, UTF8_CHARSET);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    private String getRedirectUrl(String originName) {
        return "";
    }


    @Override
    public void removeInterceptUrl(String url) {
        LogUtils.i(TAG, "removeInterceptUrl url:" + url);
        if (StringUtils.isNull(url)) {
            return;
        }
        interceptUrls.remove(url);
    }

    @Override public void addInterceptUrl(String url, String key) {
        LogUtils.i(TAG, "addInterceptUrl origin url:" + url + ",key:" + key);
        if (StringUtils.isNull(url) || StringUtils.isNull(key)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            url = url.replaceFirst("http.?://", "");
        }
        LogUtils.i(TAG, "addInterceptUrl url:" + url);
        interceptUrls.put(url, key);
    }
}
