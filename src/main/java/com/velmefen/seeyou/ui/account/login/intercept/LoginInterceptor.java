package com.velmefen.seeyou.ui.account.login.intercept;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.framework.ui.common.ActionCallback;

/**
 * A step a login reply may have to pass before the login completes. No reply key or rule in the
 * app asks for one, so no reply is held back; intercept hands on at once.
 */
public class LoginInterceptor {
    public static boolean shouldIntercept(Context context, String loginResult) {
        return false;
    }

    public static void intercept(Context context, AccountPrefs prefs, String loginResult, int loginType, ActionCallback callback) {
        if (callback != null) {
            callback.call();
        }
    }
}
