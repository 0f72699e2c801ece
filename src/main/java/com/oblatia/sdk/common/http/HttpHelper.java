/*
 * Sends requests synchronously on one shared OkHttpClient and wraps every outcome in an
 * HttpResult. execute gets its InterceptorData from the listener if one is set, otherwise from its
 * arguments and the protocol's headers, and lets each HttpInterceptor replace it. The data is then
 * turned into an OkHttp Request and run on the calling thread. Body, status, headers and any JSON
 * "code" are recorded before each interceptor may swap the result. All configuration lives in
 * static fields shared by every instance; init and addRequestInterceptor clear the cached client,
 * so the next call rebuilds it.
 */
package com.oblatia.sdk.common.http;

import android.content.Context;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.TimeoutError;
import com.oblatia.sdk.common.http.volley.toolbox.ExHostnameVerifier;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The blocking HTTP client of the older API. A request passes the HttpInterceptors (higher
 * priority first) before it is sent and after it is answered; the OkHttp request interceptors
 * sit on the client. A result is made for every call: success means HTTP 2xx; a failed
 * connection gives an unsuccessful result carrying the error (TimeoutError on a timeout).
 */
public class HttpHelper {
    private static final String TAG = "HttpHelper";

    public static final int GET = 0;
    public static final int POST = 1;
    public static final int PUT = 2;
    public static final int DELETE = 3;
    public static final int HEAD = 4;
    public static final int OPTIONS = 5;
    public static final int TRACE = 6;
    public static final int PATCH = 7;

    /**
     * Indexed by the constants above, so the order must match: METHODS[POST] is "POST".
     */
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    /**
     * CopyOnWriteArrayList lets execute iterate without locking while interceptors are added; each
     * loop sees a snapshot.
     */
    private static final List<HttpInterceptor> httpInterceptors = new CopyOnWriteArrayList<>();
    private static final List<okhttp3.Interceptor> requestInterceptors = new CopyOnWriteArrayList<>();
    private static CreateInterceptorDataListener createInterceptorDataListener;
    private static Context context;
    private static boolean useExHostnameVerifier;
    private static String charset = "utf-8";
    /**
     * volatile so a client built on one thread is seen by the others; null means the next client()
     * call builds a new one.
     */
    private static volatile OkHttpClient client;

    /**
     * Lets the app build each request's InterceptorData itself; returning null falls back to the
     * default built from the arguments.
     */
    public interface CreateInterceptorDataListener {
        HttpInterceptor.InterceptorData createInterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams params);
    }

    /** exHostnameVerifier as for Mountain: on for hosts at home, off abroad. */
    public static void init(Context ctx, boolean exHostnameVerifier, String charsetName) {
        // Only the application context is kept; a null charsetName keeps the current charset,
        // which starts as utf-8.
        context = ctx == null ? null : ctx.getApplicationContext();
        useExHostnameVerifier = exHostnameVerifier;
        if (charsetName != null) {
            charset = charsetName;
        }
        // Dropping the client makes the next request build one with the new verifier setting.
        client = null;
    }

    public static void addHttpInterceptor(HttpInterceptor interceptor) {
        if (interceptor == null) {
            return;
        }
        // Re-sorts the whole list by descending priority after each add; List.sort is stable, so
        // priorities added as 0, 5, 0 run as 5 then 0, 0 in add order. Adding the same interceptor
        // twice lists it twice.
        httpInterceptors.add(interceptor);
        List<HttpInterceptor> sorted = new ArrayList<>(httpInterceptors);
        sorted.sort((a, b) -> Integer.compare(b.getPriority(), a.getPriority()));
        httpInterceptors.clear();
        httpInterceptors.addAll(sorted);
    }

    /** The HttpInterceptor of that name, or null. */
    public static HttpInterceptor getInterceptor(String name) {
        for (HttpInterceptor interceptor : httpInterceptors) {
            // A null name matches nothing; when names repeat, the first in priority order wins.
            if (name != null && name.equals(interceptor.getName())) {
                return interceptor;
            }
        }
        return null;
    }

    /** OkHttp interceptors of the client; only clients built afterwards get them. */
    public static void addRequestInterceptor(okhttp3.Interceptor interceptor) {
        if (interceptor != null) {
            requestInterceptors.add(interceptor);
            client = null;
        }
    }

    public static void setCreateInterceptorDataListener(CreateInterceptorDataListener listener) {
        createInterceptorDataListener = listener;
    }

    private static OkHttpClient client() {
        OkHttpClient c = client;
        if (c == null) {
            // Allows 20 s to connect and 30 s each to read and write; interceptors go in in list
            // order, so the first one added runs first on each call.
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(20, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS);
            for (okhttp3.Interceptor interceptor : requestInterceptors) {
                builder.addInterceptor(interceptor);
            }
            if (useExHostnameVerifier) {
                builder.hostnameVerifier(new ExHostnameVerifier());
            }
            c = builder.build();
            client = c;
        }
        return c;
    }

    public HttpResult request(String url, int method, HttpBizProtocol protocol, RequestParams params)
            throws IOException, HttpException {
        return execute(url, method, protocol, params);
    }

    public HttpResult execute(String url, int method, HttpBizProtocol protocol, RequestParams params)
            throws IOException, HttpException {
        // A null url fails before any interceptor runs or any result is made.
        if (url == null) {
            throw new HttpException("url is null");
        }
        // Data made by the listener is used as it is, headers included; only the fallback takes
        // its headers from protocol.generate(), and a null protocol leaves them null.
        HttpInterceptor.InterceptorData data = createInterceptorDataListener != null
                ? createInterceptorDataListener.createInterceptorData(url, method, protocol, params) : null;
        if (data == null) {
            data = new HttpInterceptor.InterceptorData(url, method, protocol, params);
            data.headers = protocol == null ? null : protocol.generate();
        }
        for (HttpInterceptor interceptor : httpInterceptors) {
            try {
                // An interceptor that returns null keeps the current data; one that throws is
                // logged and skipped, and the rest still run.
                HttpInterceptor.InterceptorData changed = interceptor.beforeExecute(data);
                if (changed != null) {
                    data = changed;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, interceptor.getName() + " beforeExecute", e);
            }
        }

        HttpResult<String> result = new HttpResult<>();
        try {
            // Blocks the calling thread until the response arrives or a client timeout ends the
            // call.
            Response response = client().newCall(buildRequest(data)).execute();
            ResponseBody body = response.body();
            // string() reads the whole body into memory; the status, headers and message stay
            // readable after the response is closed.
            String text = body == null ? null : body.string();
            response.close();
            result.setCode(response.code());
            result.setSuccess(response.isSuccessful());
            result.setResult(text);
            // For a header name that was sent more than once, responseHeaders.get keeps only the
            // last value.
            Cache.Entry entry = new Cache.Entry();
            Map<String, String> headers = new HashMap<>();
            Headers responseHeaders = response.headers();
            for (String name : responseHeaders.names()) {
                headers.put(name, responseHeaders.get(name));
            }
            entry.responseHeaders = headers;
            result.setEntry(entry);
            data.code = response.code();
            // The JSON field takes precedence: a body {"code":1001} on HTTP 200 sets data.code to
            // 1001, while a body with no numeric code, or one that fails to parse, keeps 200.
            if (text != null && text.startsWith("{")) {
                try {
                    data.code = new JSONObject(text).optInt("code", response.code());
                } catch (Exception ignored) {
                    // not JSON after all
                }
            }
            // On a non-2xx reply the status also becomes errorCode and the reason phrase errorMsg;
            // the body is still stored as the result.
            if (!response.isSuccessful()) {
                result.setErrorCode(response.code());
                result.setErrorMsg(response.message());
            }
        } catch (IOException e) {
            // Any IOException, including one from buildRequest or from reading the body, ends with
            // success false and code 0; a SocketTimeoutException is wrapped in TimeoutError, and
            // any other is stored as it is.
            LogUtils.error(TAG, "request " + data.url, e);
            result.setSuccess(false);
            result.setErrorMsg(e.getMessage());
            result.setVolleyError(e instanceof SocketTimeoutException ? new TimeoutError(e) : e);
        }
        HttpResult out = result;
        // The after-hooks run for failed requests as well, with the same null-keeps and
        // log-and-skip rules as the before-hooks.
        for (HttpInterceptor interceptor : httpInterceptors) {
            try {
                HttpResult changed = interceptor.afterExecute(data, out);
                if (changed != null) {
                    out = changed;
                }
            } catch (Exception e) {
                LogUtils.error(TAG, interceptor.getName() + " afterExecute", e);
            }
        }
        return out;
    }

    private Request buildRequest(HttpInterceptor.InterceptorData data) throws IOException {
        // An out-of-range method, such as -1 or 8, is sent as GET.
        int method = data.method >= 0 && data.method < METHODS.length ? data.method : GET;
        RequestParams params = data.params;
        String url = data.url;
        RequestBody body = null;
        // GET and HEAD send no body; only non-empty params are appended to the URL, encoded in
        // charset.
        if (method == GET || method == HEAD) {
            if (params != null && !params.getParams().isEmpty()) {
                url = HttpUtils.appendParams(url, params.getParams(), charset);
            }
        } else {
            // Without params, the body is empty text/plain in charset; with params, the content
            // type comes from the params while the bytes are still encoded in charset.
            String content = params == null ? "" : params.getContent();
            MediaType type = MediaType.parse(params == null ? "text/plain; charset=" + charset : params.getContentType());
            byte[] bytes = (content == null ? "" : content).getBytes(charset);
            // With the option on, the bytes are gzip-compressed, and the Content-Encoding header
            // below marks them.
            body = params != null && params.isOptionEnabled()
                    ? RequestBody.create(HttpUtils.gzip(bytes), type) : RequestBody.create(bytes, type);
        }
        Request.Builder builder = new Request.Builder().url(url).method(METHODS[method], body);
        if (params != null && params.isOptionEnabled() && body != null) {
            builder.header("Content-Encoding", "gzip");
        }
        // Set last with header(), which replaces any earlier value of the same name, so a protocol
        // header can override Content-Encoding; entries with a null key or value are skipped.
        if (data.headers != null) {
            for (Map.Entry<String, String> header : data.headers.entrySet()) {
                if (header.getKey() != null && header.getValue() != null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
        }
        return builder.build();
    }
}
