package com.oblatia.taking.doctor;

import java.io.IOException;

import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import okio.GzipSource;

/**
 * The text a test server received: since the start (MyApp) installs the gzip interceptor, a body
 * sent to the app's own hosts arrives compressed ("Content-Encoding: gzip").
 */
public final class SentBody {
    private SentBody() {
    }

    public static String of(RecordedRequest request) throws IOException {
        if (!"gzip".equals(request.getHeader("Content-Encoding"))) {
            return request.getBody().readUtf8();
        }
        Buffer text = new Buffer();
        text.writeAll(new GzipSource(request.getBody()));
        return text.readUtf8();
    }
}
