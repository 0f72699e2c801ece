/*
 * Sends an SMS login-code request with the phone and an optional country code. Success reports
 * null; failure shows the server's message and passes it on.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * Asks the account server to send a login code by SMS. Params are phone and country code.
 */
public class SendSmsCodeTask extends ActivityTask {
    public SendSmsCodeTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // With only the phone given, the country code defaults to "86", for example start(phone)
        // sends "86". No ticket goes with it.
        return AccountManager.getInstance().sendSmsCode(params[0], params.length > 1 ? params[1] : "86", "");
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // super has already closed the loading dialog here.
        if (AccountHttpManager.isSuccessResult(result)) {
            loginCallbacks.onSuccess(null);
        } else {
            String message = AccountHttpManager.getResponseMessage(result);
            ToastUtil.show(context, message);
            loginCallbacks.onFailure(message);
        }
    }
}
