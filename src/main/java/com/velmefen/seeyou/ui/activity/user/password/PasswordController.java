package com.velmefen.seeyou.ui.activity.user.password;

import android.content.Context;

import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;

/**
 * Changing the account's password, on the account server's page (AccountApiUrl.passwordChange),
 * the way the account-safety screen changes the phone.
 */
public class PasswordController {
    private static final PasswordController INSTANCE = new PasswordController();

    public static PasswordController getInstance() {
        return INSTANCE;
    }

    public void enterChangePassword(Context context) {
        WebViewActivity.enterActivity(context, WebViewParams.newBuilder()
                .withUrl(AccountApiUrl.passwordChange.getUrl())
                .withUseWebTitle(true)
                .build());
    }
}
