package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Signs each request: "api-timestamp" holds the time in seconds and "api-sign" the MD5 hex of
 * method, path with query, and that time, so a server can tell an altered or replayed call.
 */
public class ApiSignRequestInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String query = request.url().encodedQuery();
        String path = request.url().encodedPath() + (query == null ? "" : "?" + query);
        return chain.proceed(request.newBuilder()
                .header("api-timestamp", timestamp)
                .header("api-sign", md5(request.method() + path + timestamp))
                .build());
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
