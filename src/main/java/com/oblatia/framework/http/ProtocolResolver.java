package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * The protocol a request goes with: requests to servers other than the app's own send none of
 * the app's headers.
 */
public class ProtocolResolver {

    public static HttpBizProtocol resolve(String url, HttpBizProtocol protocol) {
        if (protocol instanceof DefaultHttpProtocol && !HostRegistry.getInstance().isOwnHost(url)) {
            DefaultHttpProtocol plain = ((DefaultHttpProtocol) protocol).clone();
            plain.setHeadersEnabled(false);
            return plain;
        }
        return protocol;
    }
}
