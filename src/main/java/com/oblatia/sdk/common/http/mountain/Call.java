package com.oblatia.sdk.common.http.mountain;

import java.io.IOException;

import okhttp3.Request;

/**
 * One call of a service method: execute() blocks, enqueue() answers on the main thread.
 */
public interface Call<T> extends IBaseCall {
    Response<T> execute() throws IOException;

    void enqueue(Callback<T> callback);

    boolean isExecuted();

    Request request();
}
