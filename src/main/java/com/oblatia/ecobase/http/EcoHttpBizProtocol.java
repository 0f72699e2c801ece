/*
 * Builds the shop's header protocol once, in the constructor, from the app's common HTTP manager
 * through HttpProtocolFactory. Each generate call returns that protocol's headers.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import java.util.Map;

/**
 * The headers of the shop's requests: the app's common request protocol.
 */
public class EcoHttpBizProtocol implements HttpBizProtocol {

    private final HttpBizProtocol common;

    public EcoHttpBizProtocol(Context context) {
        common = HttpProtocolFactory.create(context, new CommonHttpManager(context).getProtocol());
    }

    @Override
    public Map<String, String> generate() {
        return common.generate();
    }
}
