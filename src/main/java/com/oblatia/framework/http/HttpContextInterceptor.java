package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;

/**
 * Gives a request's protocol the application context when it was built without one, so that its
 * headers (version, channel, statinfo) can be read.
 */
public class HttpContextInterceptor extends HttpInterceptor {
    public static final String NAME = "HttpContextInterceptor";
    private final Context context;

    public HttpContextInterceptor(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData data) {
        if (data != null && data.protocol instanceof DefaultHttpProtocol
                && ((DefaultHttpProtocol) data.protocol).getContext() == null) {
            ((DefaultHttpProtocol) data.protocol).setContext(context);
        }
        return data;
    }
}
