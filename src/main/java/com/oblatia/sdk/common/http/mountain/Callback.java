package com.oblatia.sdk.common.http.mountain;

/**
 * The answer of an enqueued Call, on the main thread.
 */
public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    void onFailure(Call<T> call, Throwable t);
}
