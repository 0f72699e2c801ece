/*
 * Wraps a response body so every read passes through a forwarding source that stores any
 * IOException before rethrowing it. Type, length and close go straight to the wrapped body.
 */
package com.oblatia.sdk.common.http.mountain;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that remembers an IOException thrown while it is read, so the call can tell a
 * broken read from a bad answer.
 */
final class ExceptionCatchingRequestBody extends ResponseBody {
    private final ResponseBody delegate;
    private final BufferedSource source;
    /**
     * Read by CommonHttpCall after parsing fails; null means no read failed.
     */
    IOException thrownException;

    ExceptionCatchingRequestBody(ResponseBody delegate) {
        this.delegate = delegate;
        // Buffered once here, so each source() call returns the same stream and position.
        this.source = Okio.buffer(new ForwardingSource(delegate.source()) {
            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                try {
                    return super.read(sink, byteCount);
                } catch (IOException e) {
                    // Stored and then rethrown, so the reader still sees the failure.
                    thrownException = e;
                    throw e;
                }
            }
        });
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        return delegate.contentLength();
    }

    @Override
    public BufferedSource source() {
        return source;
    }

    @Override
    public void close() {
        delegate.close();
    }
}
