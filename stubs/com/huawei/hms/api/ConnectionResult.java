package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS push (not served by Maven Central; HMS comes from Huawei's own repository and
 * talks to the device's HMS Core service, which is not rebuilt here). Why a connection failed.
 */
public class ConnectionResult {
    public static final int SERVICE_MISSING = 1;
    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
