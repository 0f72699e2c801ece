/*
 * Sends an e-mail registration and, on success, stores "email" as the login type and has
 * LoginController parse the returned data as a login result before reporting null. Failure shows
 * and reports the server's message.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * Registers an e-mail account (params: e-mail, password); the reply logs the new account in.
 */
public class RegisterTask extends ActivityTask {
    public RegisterTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // params[0] is the e-mail and params[1] the password; fewer params throw.
        return AccountManager.getInstance().register(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (AccountHttpManager.isSuccessResult(result)) {
            // The login type is stored before the account data is parsed.
            AccountPrefs.getInstance(context).setLoginType("email");
            LoginController.getInstance().parseLoginResult(false, false, context, AccountHttpManager.getResultData(result));
            loginCallbacks.onSuccess(null);
        } else {
            String message = AccountHttpManager.getResponseMessage(result);
            ToastUtil.show(context, message);
            // The message both shows as a toast and goes to the handler.
            loginCallbacks.onFailure(message);
        }
    }
}
