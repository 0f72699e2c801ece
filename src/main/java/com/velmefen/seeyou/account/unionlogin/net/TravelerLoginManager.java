/*
 * Sends the union login: login puts the signature and token into a JSON body and sends it to the
 * address and method of TravelerLoginAPI.LOGIN_APP through requestWithoutParse. getHttpBizProtocol
 * builds a protocol from a CommonHttpManager's HTTP config. Any exception from the request is
 * printed and becomes a null result, so callers must check for null.
 */
package com.velmefen.seeyou.account.unionlogin.net;

import android.content.Context;

import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The union login's request (TravelerLoginAPI): logs in with the token another app's account left,
 * signed for that account. Returns null when the request could not be sent.
 */
public class TravelerLoginManager extends FrameworkManager {
    private final Context context;

    public TravelerLoginManager(Context context) {
        this.context = context;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // A new CommonHttpManager is made on every call, so no manager is kept between requests.
        return HttpProtocolFactory.create(context, new CommonHttpManager(context).getHttpConfig());
    }

    public HttpResult login(HttpHelper httpHelper, String signature, String token) {
        Map<String, Object> params = new HashMap<>();
        params.put("signature", signature);
        params.put("token", token);
        try {
            // Both the URL and the HTTP method come from the LOGIN_APP entry, so editing that
            // entry changes this request.
            return requestWithoutParse(httpHelper, TravelerLoginAPI.LOGIN_APP.getUrl(), TravelerLoginAPI.LOGIN_APP.getMethod(),
                    new JsonRequestParams(params));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
