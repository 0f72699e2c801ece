/*
 * Registered under the protocol name "AccountLoginStub". Both methods have empty bodies, so login
 * success and virtual user id requests do nothing here.
 */
package com.oblatia.taking.doctor.protocol;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;

@Protocol("AccountLoginStub")
public class AccountLoginStub {
    private static final String TAG = "LoginCallback";

    public void onLoginSuccess(Context appContext, int userId, int loginType) {
    }

    public void requestUserIdVirtual() {

    }
}
