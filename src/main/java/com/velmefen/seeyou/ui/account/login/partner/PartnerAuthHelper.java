package com.velmefen.seeyou.ui.account.login.partner;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.account.login.intercept.LoginInterceptor;
import com.oblatia.framework.ui.common.ActionCallback;

/**
 * The same step for a login with another app's account (union login), under the names the union
 * login uses.
 */
public class PartnerAuthHelper {
    public static boolean needPartnerAuth(Context context, String token) {
        return LoginInterceptor.shouldIntercept(context, token);
    }

    public static void startPartnerAuth(Context context, AccountPrefs prefs, String token, int loginType, ActionCallback callback) {
        LoginInterceptor.intercept(context, prefs, token, loginType, callback);
    }
}
