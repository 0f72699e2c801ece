package com.oblatia.sdk.common.http.volley;

/**
 * The error of a request that timed out.
 */
public class TimeoutError extends Exception {
    public TimeoutError(Throwable cause) {
        super(cause);
    }
}
