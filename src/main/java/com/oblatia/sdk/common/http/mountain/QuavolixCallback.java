package com.oblatia.sdk.common.http.mountain;

/**
 * The answer of an enqueued IQuavolixCall, on the main thread.
 */
public interface QuavolixCallback<R> {
    void onResponse(IQuavolixCall call, HttpResult<R> result);

    /** Failures are only logged unless this is overridden. */
    default void onFailure(IQuavolixCall call, Throwable e) {
        com.oblatia.sdk.core.LogUtils.error("QuavolixCallback", "call failed", e);
    }
}
