package com.oblatia.framework.quic;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Interceptor the uploads add when QUIC is on. No QUIC transport is in the project (its native
 * library is not part of it, and QuicUploadManager never reports QUIC on), so the request goes on
 * over the client's own connection.
 */
public class QuicInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
