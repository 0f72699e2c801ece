package com.oblatia.framework.share.sdk.taobao;

/**
 * The signed-in Taobao user the "ShareTaobaoLogin" implementation returns (TaobaoLoginStub); no
 * such implementation is in the app, so there is none.
 */
public class ShareUser {
}
