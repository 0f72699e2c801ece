/*
 * Base of Mountain's calls. createRawCall takes a subclass's RequestBuilder, lets the executor
 * replace it, and makes the OkHttp call. executeCall runs that call blockingly and has the
 * subclass parse the body through a wrapper that records read failures. It then attaches the
 * request's attributes and lets the executor replace the response. cancel records a flag and
 * forwards it to the raw call, which is read under this object's lock.
 */
package com.oblatia.sdk.common.http.mountain;

import java.io.IOException;

import okhttp3.Request;

/**
 * The shared part of Mountain's calls: the request executors see the builder before it becomes
 * an OkHttp request, and the response before it is returned. A call runs once.
 */
abstract class CommonHttpCall implements IBaseCall {
    protected RequestBuilderExecutor requestBuilderExecutor;
    /** Option flags handed to the mountain maker with asynchronous work. */
    protected int callOption;
    protected okhttp3.Call rawCall;
    protected Throwable creationFailure;
    protected boolean executed;
    /**
     * Volatile because cancel may run on another thread and isCanceled reads it without the lock.
     */
    protected volatile boolean canceled;

    protected abstract okhttp3.Call newCall(Request request);

    protected abstract RequestBuilder getRequestBuilder() throws IOException;

    protected abstract Response parseResponse(ExceptionCatchingRequestBody delegate, okhttp3.Response rawResponse)
            throws IOException;

    protected okhttp3.Call createRawCall() throws IOException {
        RequestBuilder builder = getRequestBuilder();
        // A null executor or a null result keeps the subclass's builder unchanged.
        if (requestBuilderExecutor != null) {
            RequestBuilder changed = requestBuilderExecutor.onRequest(builder);
            if (changed != null) {
                builder = changed;
            }
        }
        return newCall(builder.toRequest());
    }

    protected Response executeCall(okhttp3.Call call) throws IOException {
        okhttp3.Response rawResponse = call.execute();
        ExceptionCatchingRequestBody body = new ExceptionCatchingRequestBody(rawResponse.body());
        Response response;
        try {
            // The raw response is passed on without its body, so the parser reads only through the
            // wrapper, which records stream failures.
            response = parseResponse(body, rawResponse.newBuilder().body(null).build());
        } catch (IOException e) {
            // A failed stream read wins over the parser's own exception. If a parser wraps a
            // socket timeout in its own IOException, the timeout itself is thrown.
            if (body.thrownException != null) {
                throw body.thrownException;
            }
            throw e;
        } finally {
            // Runs on success and failure alike, so the body is always released.
            body.close();
        }
        // Reached only after parsing succeeds, so only parsed responses get extras and pass the
        // executor's onResponse.
        response.setExtra(getRequestBuilder().getAttributes());
        if (requestBuilderExecutor != null) {
            Response changed = requestBuilderExecutor.onResponse(response);
            if (changed != null) {
                response = changed;
            }
        }
        return response;
    }

    @Override
    public void cancel() {
        // Set before taking the lock, so isCanceled reports true even if no raw call exists yet.
        canceled = true;
        okhttp3.Call call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        // Also true when the OkHttp call itself was cancelled directly.
        if (canceled) {
            return true;
        }
        synchronized (this) {
            return rawCall != null && rawCall.isCanceled();
        }
    }
}
