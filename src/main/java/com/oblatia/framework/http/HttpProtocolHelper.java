package com.oblatia.framework.http;

import com.oblatia.framework.util.Md5Utils;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.RequestParams;

import java.nio.charset.StandardCharsets;

/**
 * Readies a request for sending: the params (never null), then the protocol built from them, which
 * signs the body ("Content-Signature") when the protocol has an app secret.
 */
public class HttpProtocolHelper {

    public static RequestParams prepareParams(String url, RequestParams params, HttpBizProtocol protocol) {
        return prepareParams(params, protocol);
    }

    public static RequestParams prepareParams(RequestParams params, HttpBizProtocol protocol) {
        return params == null ? new RequestParams() : params;
    }

    /**
     * The protocol itself, or a signed copy of it; the caller's protocol is left unchanged.
     */
    public static HttpBizProtocol prepareProtocol(RequestParams params, HttpBizProtocol protocol, int method) {
        if (!(protocol instanceof DefaultHttpProtocol)) {
            return protocol;
        }
        DefaultHttpProtocol defaultProtocol = (DefaultHttpProtocol) protocol;
        String secret = defaultProtocol.getAppSecret();
        if (secret == null || secret.length() == 0) {
            return protocol;
        }
        DefaultHttpProtocol signed = defaultProtocol.clone();
        String content = params == null ? "" : params.getContent();
        signed.setSignature(Md5Utils.getMd5((content + secret).getBytes(StandardCharsets.UTF_8)));
        return signed;
    }
}
