package com.oblatia.framework.http;

import android.content.Context;

import com.oblatia.framework.common.ClientInfo;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * Holds the base protocol config of a module's requests (the app id); each request gets its
 * protocol from it through HttpProtocolFactory.
 */
public class BaseHttpManager {
    protected Context context;
    private final DefaultHttpProtocol protocol;

    public BaseHttpManager(Context context) {
        this.context = context;
        protocol = new DefaultHttpProtocol(context);
        protocol.setAppId(String.valueOf(ClientInfo.getAppId()));
    }

    public DefaultHttpProtocol getProtocol() {
        return protocol;
    }

    public DefaultHttpProtocol getConfig() {
        return protocol;
    }

    public DefaultHttpProtocol getCommonParams() {
        return protocol;
    }

    public DefaultHttpProtocol getHttpConfig() {
        return protocol;
    }

    public static HttpBizProtocol createHttpBizProtocol(Context context, DefaultHttpProtocol config) {
        return HttpProtocolFactory.create(context, config);
    }
}
