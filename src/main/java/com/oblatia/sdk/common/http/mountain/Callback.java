package com.oblatia.sdk.common.http.mountain;

/**
 * The answer of an enqueued Call, on the main thread.
 */
public interface Callback<T> {
    void onResponse(Call<T> call, Response<T> response);

    /** Handed on to onError, the name some callbacks give it. */
    default void onFailure(Call<T> call, Throwable t) {
        onError(call, t);
    }

    default void onError(Call<T> call, Throwable t) {
    }
}
