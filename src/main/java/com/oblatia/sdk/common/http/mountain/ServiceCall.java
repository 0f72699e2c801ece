/*
 * Runs one service method's HTTP call, either blocking through execute or on a worker thread
 * through enqueue with the outcome posted to the main thread. execute claims the call once under
 * the lock, builds the raw OkHttp call through createRawCall (using getRequestBuilder and
 * newCall), and hands it to executeCall, which in turn relies on parseResponse to turn the raw
 * answer into a Response. State shared with the parent class (executed, canceled, rawCall,
 * callOption) decides whether a call may run and how the mountain maker schedules it.
 */
package com.oblatia.sdk.common.http.mountain;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.ResponseBody;

/**
 * The Call of a service method. The answer body is converted only for HTTP 2xx answers. enqueue
 * runs the call on the mountain maker (or a background thread when there is none) and answers on
 * the main thread.
 */
final class ServiceCall<T> extends CommonHttpCall implements Call<T> {
    /**
     * One cached pool shared by every ServiceCall, used only when Mountain has no mountain maker
     * set at enqueue time.
     */
    private static final ExecutorService fallback = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so both onResponse and onFailure always run on the main thread,
     * whichever thread did the work.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final okhttp3.Call.Factory callFactory;
    private final RequestBuilder requestBuilder;
    private final Converter<ResponseBody, T> converter;

    ServiceCall(okhttp3.Call.Factory callFactory, RequestBuilder requestBuilder,
                RequestBuilderExecutor executor, Converter<ResponseBody, T> converter) {
        this.callFactory = callFactory;
        this.requestBuilder = requestBuilder;
        this.requestBuilderExecutor = executor;
        this.converter = converter;
    }

    @Override
    protected okhttp3.Call newCall(Request request) {
        return callFactory.newCall(request);
    }

    @Override
    protected RequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    @Override
    protected Response parseResponse(ExceptionCatchingRequestBody delegate, okhttp3.Response rawResponse)
            throws IOException {
        // A non-2xx answer skips the converter: the body is read out as a string and carried by
        // Response.create, so the caller gets it as error text rather than a T.
        if (!rawResponse.isSuccessful()) {
            return Response.create(delegate, rawResponse, delegate.string());
        }
        // A fresh bridge for each answer; the converter fills its httpResult while converting, and
        // that value goes into the success Response next to the body.
        IMountainBridge bridge = new IMountainBridge();
        T body = converter.convert(delegate, bridge);
        return Response.success(body, rawResponse, bridge.httpResult);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Response<T> execute() throws IOException {
        okhttp3.Call call;
        // The check and set of executed happen under the lock, so of two racing execute calls
        // exactly one proceeds and the other throws.
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
            call = createRawCall();
            rawCall = call;
        }
        // Read after the lock is released: a cancel that came before execute stopped the raw call
        // from being made still cancels it at once.
        if (canceled) {
            call.cancel();
        }
        return executeCall(call);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        Utils.checkNotNull(callback, "callback == null");
        // Any Exception from execute, including the IllegalStateException of a call already run,
        // reaches the callback as onFailure rather than escaping the worker thread.
        Runnable work = () -> {
            try {
                final Response<T> response = execute();
                mainHandler.post(() -> callback.onResponse(ServiceCall.this, response));
            } catch (final Exception e) {
                mainHandler.post(() -> callback.onFailure(ServiceCall.this, e));
            }
        };
        IMountainMaker maker = Mountain.getMountainMaker();
        if (maker != null) {
            // The maker gets the request URL and this call's callOption with the work, so it can
            // place the work by target and options.
            maker.submit(requestBuilder.getUrl().toString(), callOption, work);
        } else {
            fallback.execute(work);
        }
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    /**
     * Builds a new Request on each call; a RuntimeException while building gives null instead of
     * propagating.
     */
    @Override
    public Request request() {
        try {
            return requestBuilder.toRequest();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
