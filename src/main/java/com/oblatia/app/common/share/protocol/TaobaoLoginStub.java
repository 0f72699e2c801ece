package com.oblatia.app.common.share.protocol;

import android.content.Context;

import com.oblatia.framework.share.sdk.taobao.ShareLoginCallback;
import com.oblatia.framework.share.sdk.taobao.ShareUser;

/**
 * What the app may ask of a Taobao sign-in (through ProtocolInterpreter): log in, log out, and
 * the signed-in user.
 */
public interface TaobaoLoginStub {
    void login(Context context, ShareLoginCallback callback);

    void logout(Context context, ShareLoginCallback callback);

    ShareUser getCurrentUser();
}
