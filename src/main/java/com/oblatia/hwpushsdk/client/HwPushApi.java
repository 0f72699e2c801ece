package com.oblatia.hwpushsdk.client;

import com.huawei.hms.api.Api;

/**
 * The HMS push API that the Huawei client asks its HuaweiApiClient for.
 */
public class HwPushApi {
    public static final Api PUSH_API = new Api();
}
