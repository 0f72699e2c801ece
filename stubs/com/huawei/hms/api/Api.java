package com.huawei.hms.api;

/**
 * Stand-in for Huawei HMS push (not served by Maven Central; HMS comes from Huawei's own repository and
 * talks to the device's HMS Core service, which is not rebuilt here). A service API a HuaweiApiClient is asked for.
 */
public class Api {
}
