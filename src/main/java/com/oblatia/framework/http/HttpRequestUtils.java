package com.oblatia.framework.http;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.RequestParams;

/**
 * A request's params and protocol readied under the names the A/B test request uses:
 * HttpProtocolHelper's.
 */
public class HttpRequestUtils {
    public static RequestParams buildParams(String url, RequestParams params, HttpBizProtocol protocol) {
        return HttpProtocolHelper.prepareParams(url, params, protocol);
    }

    public static HttpBizProtocol buildProtocol(RequestParams params, HttpBizProtocol protocol, int method) {
        return HttpProtocolHelper.prepareProtocol(params, protocol, method);
    }
}
