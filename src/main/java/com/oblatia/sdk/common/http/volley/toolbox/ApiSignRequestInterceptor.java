package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The sign step of the Mountain clients. The app signs its requests before they become OkHttp
 * requests: the X-S-Info signature (MountainSignInterceptor with HttpSigner) and "mysign"
 * (InterceptorManager) run as Mountain request executors, registered by the same start. No other
 * signature is named by the app, so the request goes on as it is.
 */
public class ApiSignRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
