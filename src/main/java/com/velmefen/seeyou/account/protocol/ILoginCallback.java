package com.velmefen.seeyou.account.protocol;

import android.content.Context;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * Login hooks the app implements under the "AccountLoginStub" protocol key.
 */
@ProtocolShadow("AccountLoginStub")
public interface ILoginCallback {
    void onLoginSuccess(Context context, int userId, int loginType);

    void requestUserIdVirtual();
}
