package com.oblatia.framework.ui.interceptor;

import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The extra request log that InterceptorSwitch turns on from the remote config: each OkHttp call
 * of Mountain and HttpHelper is logged with its method, URL, answer code and time taken, or with
 * the failure that ended it.
 */
public class ExtraInterceptor implements Interceptor {
    private static final String TAG = "ExtraInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        try {
            Response response = chain.proceed(request);
            LogUtils.i(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
            return response;
        } catch (IOException e) {
            LogUtils.i(TAG, request.method() + " " + request.url() + " failed: " + e);
            throw e;
        }
    }
}
