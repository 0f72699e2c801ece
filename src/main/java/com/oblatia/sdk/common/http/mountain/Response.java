package com.oblatia.sdk.common.http.mountain;

import okhttp3.Headers;
import okhttp3.Request;

/**
 * An HTTP answer: the OkHttp response, the body text and, for service calls, the body converted.
 */
public final class Response<T> {
    private final okhttp3.Response raw;
    private final T body;
    private final String bodyString;
    private Object extra;

    private Response(okhttp3.Response raw, T body, String bodyString) {
        this.raw = raw;
        this.body = body;
        this.bodyString = bodyString;
    }

    /** An answer kept as text; delegate is the body it was read from. */
    static <T> Response<T> create(okhttp3.ResponseBody delegate, okhttp3.Response raw, String bodyString) {
        return new Response<>(raw, null, bodyString);
    }

    static <T> Response<T> success(T body, okhttp3.Response raw, String bodyString) {
        return new Response<>(raw, body, bodyString);
    }

    public okhttp3.Response raw() {
        return raw;
    }

    public int code() {
        return raw.code();
    }

    public String message() {
        return raw.message();
    }

    public Headers headers() {
        return raw.headers();
    }

    public boolean isSuccessful() {
        return raw.isSuccessful();
    }

    public T body() {
        return body;
    }

    public String bodyString() {
        return bodyString;
    }

    public String getBodyString() {
        return bodyString;
    }

    public String rawBody() {
        return bodyString;
    }

    /** The body text of an answer that was not 2xx. */
    public String errorBody() {
        return isSuccessful() ? null : bodyString;
    }

    public Request getRequest() {
        return raw.request();
    }

    /** What the request was given as its attributes. */
    public Object getExtra() {
        return extra;
    }

    void setExtra(Object extra) {
        this.extra = extra;
    }
}
