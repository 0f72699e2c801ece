package com.oblatia.framework.share.sdk.taobao;

/**
 * The callback a Taobao login or logout hands to the "ShareTaobaoLogin" implementation
 * (TaobaoLoginStub); no such implementation is in the app, so nothing calls it back.
 */
public interface ShareLoginCallback {
}
