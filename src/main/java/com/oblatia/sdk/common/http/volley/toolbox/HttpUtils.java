/*
 * Helpers for requests sent from raw values: one appends a map of parameters to a URL as a
 * form-encoded query, the other compresses a byte array with gzip in memory.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

public class HttpUtils {

    /** Adds the params as an encoded query, after "?" or "&" as the URL needs. */
    public static String appendParams(String url, Map<String, String> params, String charset) {
        if (url == null || params == null || params.isEmpty()) {
            return url;
        }
        StringBuilder sb = new StringBuilder(url);
        // A "?" is written only when the URL has none yet; for example "a?x=1" with {y="2 3"}
        // gives "a?x=1&y=2+3", since URLEncoder writes a space as "+".
        boolean first = !url.contains("?");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(first ? '?' : '&');
            first = false;
            sb.append(encode(entry.getKey(), charset)).append('=').append(encode(entry.getValue(), charset));
        }
        return sb.toString();
    }

    private static String encode(String s, String charset) {
        try {
            // A null key or value becomes an empty string, and a null charset falls back to UTF-8.
            return URLEncoder.encode(s == null ? "" : s, charset == null ? "UTF-8" : charset);
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The stream must be closed before toByteArray: closing writes the gzip trailer, and
        // reading earlier would give a cut-off stream.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        }
        return out.toByteArray();
    }
}
