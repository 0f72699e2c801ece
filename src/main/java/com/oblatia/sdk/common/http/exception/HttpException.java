package com.oblatia.sdk.common.http.exception;

/**
 * A request that could not be made or answered.
 */
public class HttpException extends Exception {
    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
