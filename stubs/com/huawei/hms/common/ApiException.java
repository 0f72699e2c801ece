package com.huawei.hms.common;

/**
 * Stand-in for Huawei HMS push (not served by Maven Central; HMS comes from Huawei's own repository and
 * talks to the device's HMS Core service, which is not rebuilt here). A failed HMS call.
 */
public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode, String message) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
