/*
 * Collects method, URL parts, headers, params and a JSON body text through chainable setters; many
 * setters are aliases of addParam, putHeader, path or body. toRequest turns this state into an
 * OkHttp request, with getUrl supplying the URL under the same form-or-query rule. build wraps the
 * builder in a QuavolixCall with the shared default executor. Params and headers live in
 * insertion-ordered maps, so they go out in the order first added, and a repeated name keeps its
 * first position but takes the latest value.
 */
package com.oblatia.sdk.common.http.mountain;

import com.google.gson.Gson;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.CacheControl;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Builds one Mountain request: method, path under the base URL, headers, params and body. GET
 * sends the params in the URL; other methods send the body when there is one (params then go
 * into the URL) and else the params as a form. build() gives the call; the request executors see
 * the builder before it becomes an OkHttp request.
 */
public class RequestBuilder {
    public static final String DEFAULT_MEDIA_TYPE = "application/json; charset=utf-8";
    public static final String PROTOCOL_CONTENT_TYPE = DEFAULT_MEDIA_TYPE;

    private final Gson gson;
    private HttpUrl baseUrl;
    private MediaType mediaType;
    private String method = "GET";
    private String relativeUrl;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private final Map<String, String> params = new LinkedHashMap<>();
    private String body;
    private boolean skipDefaultHeaders;
    private boolean bodyToParams;
    private boolean longConnection;
    private boolean ignoreResponseBody;
    /**
     * Caching is allowed by default; only setCache(false) or setNoCache(true) makes toRequest
     * force the network.
     */
    private boolean cache = true;
    private String eventName;
    private Object attributes;
    /** The client of the Mountain that made this builder. */
    okhttp3.Call.Factory callFactory;

    public RequestBuilder(HttpUrl baseUrl, MediaType mediaType, Gson gson) {
        this.baseUrl = baseUrl;
        this.mediaType = mediaType;
        this.gson = gson;
    }

    public RequestBuilder method(String method) {
        // Upper-cased because sendsParamsAsForm and toRequest compare against exact "GET" and
        // "HEAD"; "post" becomes "POST".
        this.method = method == null ? "GET" : method.toUpperCase();
        return this;
    }

    public RequestBuilder setMethod(String method) {
        return method(method);
    }

    public RequestBuilder path(String path) {
        this.relativeUrl = path;
        return this;
    }

    public RequestBuilder setPath(String path) {
        return path(path);
    }

    public RequestBuilder relativeUrl(String path) {
        return path(path);
    }

    /** Replaces the base URL with a full URL. */
    public RequestBuilder url(String url) {
        HttpUrl parsed = HttpUrl.parse(url);
        // An unparsable URL is silently ignored, leaving base and path as they were.
        if (parsed != null) {
            this.baseUrl = parsed;
            // Cleared so getUrl uses the full URL as given instead of resolving a path against it.
            this.relativeUrl = null;
        }
        return this;
    }

    public RequestBuilder addHeader(String name, String value) {
        // A null name or value is dropped without error.
        if (name != null && value != null) {
            headers.put(name, value);
        }
        return this;
    }

    public RequestBuilder header(String name, String value) {
        return addHeader(name, value);
    }

    public RequestBuilder putHeader(String name, Object value) {
        // Non-string values are sent as String.valueOf text: 3L becomes "3", true becomes "true".
        return addHeader(name, value == null ? null : String.valueOf(value));
    }

    public RequestBuilder removeHeader(String name) {
        headers.remove(name);
        return this;
    }

    public boolean containsHeader(String name) {
        return headers.containsKey(name);
    }

    public Map<String, String> getHeaders() {
        // The live map is returned, so changes made through it reach the request.
        return headers;
    }

    public Headers.Builder headersBuilder() {
        // A separate copy; adding to the returned builder does not change this request.
        Headers.Builder builder = new Headers.Builder();
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.add(header.getKey(), header.getValue());
        }
        return builder;
    }

    public RequestBuilder addParam(String name, Object value) {
        // A null value skips the param, so paramInt(name, null) sends nothing. A repeated name
        // replaces the earlier value.
        if (name != null && value != null) {
            params.put(name, String.valueOf(value));
        }
        return this;
    }

    public RequestBuilder addQuery(String name, Object value) {
        return addParam(name, value);
    }

    public RequestBuilder addIntQuery(String name, int value) {
        return addParam(name, value);
    }

    public RequestBuilder paramString(String name, String value) {
        return addParam(name, value);
    }

    public RequestBuilder paramInt(String name, Integer value) {
        return addParam(name, value);
    }

    public RequestBuilder paramLong(String name, Long value) {
        return addParam(name, value);
    }

    public RequestBuilder paramFloat(String name, Float value) {
        return addParam(name, value);
    }

    public RequestBuilder paramDouble(String name, Double value) {
        return addParam(name, value);
    }

    public RequestBuilder paramBoolean(String name, Boolean value) {
        return addParam(name, value);
    }

    public RequestBuilder addString(String name, String value) {
        return addParam(name, value);
    }

    public RequestBuilder addInt(String name, Integer value) {
        return addParam(name, value);
    }

    public RequestBuilder addLong(String name, Long value) {
        return addParam(name, value);
    }

    public RequestBuilder addFloat(String name, Float value) {
        return addParam(name, value);
    }

    public RequestBuilder addDouble(String name, Double value) {
        return addParam(name, value);
    }

    public RequestBuilder addBoolean(String name, Boolean value) {
        return addParam(name, value);
    }

    public RequestBuilder addStringHeader(String name, String value) {
        return putHeader(name, value);
    }

    public RequestBuilder addIntHeader(String name, Integer value) {
        return putHeader(name, value);
    }

    public RequestBuilder addLongHeader(String name, Long value) {
        return putHeader(name, value);
    }

    public RequestBuilder addFloatHeader(String name, Float value) {
        return putHeader(name, value);
    }

    public RequestBuilder addBooleanHeader(String name, Boolean value) {
        return putHeader(name, value);
    }

    public RequestBuilder addDoubleHeader(String name, Double value) {
        return putHeader(name, value);
    }

    public RequestBuilder addStringParam(String name, String value) {
        return addParam(name, value);
    }

    public RequestBuilder addIntParam(String name, Integer value) {
        return addParam(name, value);
    }

    public RequestBuilder addLongParam(String name, Long value) {
        return addParam(name, value);
    }

    public RequestBuilder addFloatParam(String name, Float value) {
        return addParam(name, value);
    }

    public RequestBuilder addBooleanParam(String name, Boolean value) {
        return addParam(name, value);
    }

    public RequestBuilder addDoubleParam(String name, Double value) {
        return addParam(name, value);
    }

    public RequestBuilder setNoCache(Boolean noCache) {
        // Null counts as "cache allowed"; true turns caching off.
        return setCache(noCache == null || !noCache);
    }

    public RequestBuilder removeParam(String name) {
        params.remove(name);
        return this;
    }

    /** The body text, sent as JSON. */
    public RequestBuilder body(String body) {
        this.body = body;
        return this;
    }

    public RequestBuilder setBody(String body) {
        return body(body);
    }

    public RequestBuilder setJsonBody(String body) {
        return body(body);
    }

    public RequestBuilder params(String body) {
        return body(body);
    }

    public String getBody() {
        return body;
    }

    /** The URL with path and params, e.g. "https://host/v2/x?a=1". */
    public HttpUrl getUrl() {
        HttpUrl url = relativeUrl == null ? baseUrl : baseUrl.resolve(relativeUrl);
        if (url == null) {
            // Thrown when the path cannot be resolved against the base; toRequest passes this on.
            throw new IllegalArgumentException("bad url: " + baseUrl + " + " + relativeUrl);
        }
        // When params are not sent as a form they go into the query. For GET with a=1 the URL ends
        // "?a=1"; for POST with a JSON body plus a=1, the body carries the JSON and a=1 goes in
        // the URL.
        if (!sendsParamsAsForm()) {
            HttpUrl.Builder builder = url.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.addQueryParameter(param.getKey(), param.getValue());
            }
            url = builder.build();
        }
        return url;
    }

    private boolean sendsParamsAsForm() {
        // A form is used only for a method other than GET or HEAD, with no body and at least one
        // param. POST with a=1 and no body sends form "a=1" and leaves the URL query-free.
        return !"GET".equals(method) && !"HEAD".equals(method) && body == null && !params.isEmpty();
    }

    Request toRequest() {
        RequestBody requestBody = null;
        if (sendsParamsAsForm()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                form.add(param.getKey(), param.getValue());
            }
            requestBody = form.build();
        } else if (!"GET".equals(method) && !"HEAD".equals(method)) {
            requestBody = RequestBody.create(body == null ? "" : body, mediaType);
        }
        Request.Builder builder = new Request.Builder().url(getUrl()).method(method, requestBody);
        // FORCE_NETWORK makes OkHttp skip any cached answer for this request.
        if (!cache) {
            builder.cacheControl(CacheControl.FORCE_NETWORK);
        }
        for (Map.Entry<String, String> header : headers.entrySet()) {
            // header() replaces any value OkHttp already holds for that name, so each collected
            // header is sent once.
            builder.header(header.getKey(), header.getValue());
        }
        return builder.build();
    }

    public boolean isSkipDefaultHeaders() {
        return skipDefaultHeaders;
    }

    public boolean isBodyToParams() {
        return bodyToParams;
    }

    public boolean isLongConnection() {
        return longConnection;
    }

    public boolean isIgnoreResponseBody() {
        return ignoreResponseBody;
    }

    public RequestBuilder setCache(boolean cache) {
        this.cache = cache;
        return this;
    }

    public RequestBuilder setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    /**
     * Extra data of the request, handed to its response as getExtra(). Event data (a map) also
     * goes out as the "attributes" param, in JSON.
     */
    public RequestBuilder setAttributes(Object attributes) {
        this.attributes = attributes;
        // Only a Map is also sent as the "attributes" param. A later non-map value leaves an
        // earlier "attributes" param in place.
        if (attributes instanceof Map) {
            addParam("attributes", new JSONObject((Map<?, ?>) attributes).toString());
        }
        return this;
    }

    public Object getAttributes() {
        return attributes;
    }

    public IQuavolixCall build() {
        // Every built call gets the shared default executor, so all registered interceptors see
        // its request and response.
        return new QuavolixCall(callFactory, this,
                RequestExecutorManager.getDefaultExecutor());
    }
}
