/*
 * Gives one shared client through a lazily built singleton. Every public request method funnels
 * into execute after withQuery has put the query on the url. The several get and post names are
 * aliases that differ only in name. execute builds a fresh EcoCommonManager for each request and
 * swaps in a merged header protocol only when headers are given. It turns any exception into an
 * unsuccessful HttpResult.
 */
package com.oblatia.ecobase.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop's HTTP client: sends a request through EcoCommonManager (the app's HTTP layer with the
 * shop's protocol) and returns its HttpResult. A GET carries its query in the url; a POST sends its
 * text as a JSON body. Headers a caller gives go on top of the shop's own. Any failure, a missing
 * url included, comes back as an unsuccessful result.
 */
public class EcoHttpClient {

    /**
     * volatile so that, with the double-checked locking in getInstance, no thread can see a partly
     * built instance.
     */
    private static volatile EcoHttpClient instance;

    public static EcoHttpClient getInstance() {
        if (instance == null) {
            synchronized (EcoHttpClient.class) {
                // This second check inside the lock stops two threads that both passed the first
                // check from each building a client.
                if (instance == null) {
                    instance = new EcoHttpClient();
                }
            }
        }
        return instance;
    }

    /** Makes the client before the first request. */
    public static void prepare() {
        getInstance();
    }

    public HttpResult requestGet(Context context, String url, String query) {
        return execute(context, withQuery(url, query), HttpHelper.GET, new RequestParams(), null);
    }

    public HttpResult requestPost(Context context, String url, String query, String body) {
        // The body is sent as a JsonRequestParams, and any query still rides on the url.
        return execute(context, withQuery(url, query), HttpHelper.POST, new JsonRequestParams(body, null), null);
    }

    public HttpResult get(Context context, String url, String query) {
        return requestGet(context, url, query);
    }

    public HttpResult getRequest(Context context, String url, String query) {
        return requestGet(context, url, query);
    }

    public HttpResult getRequest(Context context, String url, String query, Map<String, String> headers) {
        return execute(context, withQuery(url, query), HttpHelper.GET, new RequestParams(), headers);
    }

    public HttpResult doRequestWithQuery(Context context, String url, String query) {
        return requestGet(context, url, query);
    }

    public HttpResult doRequest(Context context, String url) {
        // An empty query leaves the url exactly as given.
        return requestGet(context, url, "");
    }

    public HttpResult post(Context context, String url, String query, String body) {
        return requestPost(context, url, query, body);
    }

    public HttpResult postRequest(Context context, String url, String query, String body) {
        return requestPost(context, url, query, body);
    }

    public HttpResult postRequest(Context context, String url, String query, String body, Map<String, String> headers) {
        return execute(context, withQuery(url, query), HttpHelper.POST, new JsonRequestParams(body, null), headers);
    }

    /** "a=1&b=x%20y" from the map, values url-encoded; "" for an empty map. */
    public String buildQuery(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // Only values are encoded and keys go in as given. A null value becomes an empty
                // string, so a null "a" gives "a=".
                sb.append(entry.getKey()).append('=').append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }

    private static String withQuery(String url, String query) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(query)) {
            return url;
        }
        // Example: url "h/x?a=1" with query "b=2" gives "h/x?a=1&b=2", and url "h/x" gives
        // "h/x?b=2". An empty url or query returns the url unchanged, so an empty url reaches
        // execute and fails there.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private HttpResult execute(Context context, String url, int method, RequestParams params, Map<String, String> headers) {
        try {
            if (TextUtils.isEmpty(url)) {
                throw new IllegalArgumentException("url is empty");
            }
            // A null context falls back to the app-wide context.
            Context ctx = context != null ? context : AppContextHolder.getContext();
            return new EcoCommonManager(ctx) {
                @Override
                public HttpBizProtocol getHttpBizProtocol() {
                    HttpBizProtocol protocol = super.getHttpBizProtocol();
                    // The merge runs on every generate call. Caller headers are put over the
                    // protocol's own, so a caller key replaces a shop header of the same name.
                    return headers == null ? protocol : () -> {
                        Map<String, String> all = new HashMap<>(protocol.generate());
                        all.putAll(headers);
                        return all;
                    };
                }
            }.requestWithoutParse(new HttpHelper(), url, method, params);
        } catch (Exception e) {
            // Callers never receive an exception here: they must check isSuccess, and getErrorMsg
            // then holds the exception's message, such as "url is empty".
            Logger.error("EcoHttpClient", e);
            HttpResult result = new HttpResult();
            result.setSuccess(false);
            result.setErrorMsg(e.getMessage());
            return result;
        }
    }
}
