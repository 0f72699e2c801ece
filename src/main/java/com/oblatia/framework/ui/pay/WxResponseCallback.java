/*
 * Receives the raw WeChat SDK responses that PayController.dispatchWxResponse forwards once a
 * callback is set.
 */
package com.oblatia.framework.ui.pay;

import com.tencent.mm.opensdk.modelbase.BaseResp;

@Deprecated
public interface WxResponseCallback {
    void onResponse(BaseResp baseResp);
}
