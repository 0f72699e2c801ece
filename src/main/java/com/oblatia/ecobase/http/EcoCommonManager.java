/*
 * Swaps the common layer's HTTP business protocol for an EcoHttpBizProtocol built from the given
 * context, right after the parent constructor runs; the getter only delegates to the parent.
 */
package com.oblatia.ecobase.http;

import android.content.Context;

import com.oblatia.app.common.imanager.CommonManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;

/**
 * 作用：拦截common层的httpbizprotocal协议
 */

public class EcoCommonManager extends CommonManager {

    public EcoCommonManager(Context mContext) {
        super(mContext);
        httpBizProtocol = new EcoHttpBizProtocol(mContext);
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return super.getHttpBizProtocol();
    }

}
