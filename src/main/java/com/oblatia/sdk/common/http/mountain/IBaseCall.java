package com.oblatia.sdk.common.http.mountain;

/**
 * A call that may be cancelled.
 */
public interface IBaseCall {
    void cancel();

    boolean isCanceled();
}
