/*
 * Builds a fresh OkHttp client with a 15 second connect and 30 second read timeout, adding the
 * given interceptor only when one is passed; a null interceptor gives a plain client.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * Builds the OkHttp client that Fresco's network fetcher uses, with the caller's interceptor.
 */
final class ClientFactory {

    private ClientFactory() {
    }

    static OkHttpClient createClient(Context context, Interceptor interceptor) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS);
        if (interceptor != null) {
            builder.addInterceptor(interceptor);
        }
        return builder.build();
    }
}
