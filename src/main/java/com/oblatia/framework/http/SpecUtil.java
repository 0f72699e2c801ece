package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.mountain.Mountain;

import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * OkHttp clients built to the app's request spec: the global interceptors that Mountain's clients
 * carry (headers, signing) come first.
 */
public class SpecUtil {

    public static OkHttpClient.Builder defaultOkHttpBuilder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        List<Interceptor> interceptors = Mountain.getInterceptors();
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                builder.addInterceptor(interceptor);
            }
        }
        return builder;
    }

    public static OkHttpClient newOkHttpClient(OkHttpClient.Builder builder) {
        return builder.build();
    }
}
