package com.huawei.hms.common;

/**
 * Stand-in for Huawei HMS push (not served by Maven Central; HMS comes from Huawei's own repository and
 * talks to the device's HMS Core service, which is not rebuilt here). A failed HMS call.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
