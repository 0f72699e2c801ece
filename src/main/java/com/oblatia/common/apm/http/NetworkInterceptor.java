package com.oblatia.common.apm.http;

import com.oblatia.sdk.core.LogUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * APM view of the network: logs each exchange's method, URL, status and time taken, and each
 * failure with the time until it failed.
 */
public class NetworkInterceptor implements Interceptor {
    private static final String TAG = "ApmTag";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.nanoTime();
        try {
            Response response = chain.proceed(request);
            LogUtils.verbose(TAG, "http " + request.method() + " " + request.url() + " -> " + response.code()
                    + " in " + (System.nanoTime() - start) / 1000000 + " ms");
            return response;
        } catch (IOException e) {
            LogUtils.verbose(TAG, "http " + request.method() + " " + request.url() + " failed after "
                    + (System.nanoTime() - start) / 1000000 + " ms: " + e);
            throw e;
        }
    }
}
