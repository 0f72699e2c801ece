package com.oblatia.framework.ui.headers;

import com.oblatia.framework.http.RequestHostChecker;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;

import java.util.Map;

import okhttp3.Request;

/**
 * The start's header step (run after HttpInitializer): puts the app's common request headers,
 * as RequestHeaderInterceptor makes them for Mountain, on HttpHelper's requests too. A request to
 * one of the app's own hosts gets each default header it does not carry yet; its own headers
 * (those its protocol gave) stay.
 */
public class HttpHelperHeaders {
    private static boolean installed;

    public static synchronized void init() {
        if (installed) {
            return;
        }
        installed = true;
        HttpHelper.addRequestInterceptor(chain -> {
            Request request = chain.request();
            String url = request.url().toString();
            if (!RequestHostChecker.getInstance().isSupportedHost(url)) {
                return chain.proceed(request);
            }
            RequestBuilder defaults = new RequestBuilder(request.url(), null, null);
            new RequestHeaderInterceptor().addDefaultHeaders(defaults, url, true);
            Request.Builder builder = request.newBuilder();
            for (Map.Entry<String, String> header : defaults.getHeaders().entrySet()) {
                if (header.getValue() != null && request.header(header.getKey()) == null) {
                    builder.header(header.getKey(), header.getValue());
                }
            }
            return chain.proceed(builder.build());
        });
    }
}
