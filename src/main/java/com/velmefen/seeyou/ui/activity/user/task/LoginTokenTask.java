/*
 * Sends the third-party login for the Token given as the first param and keeps that token for
 * onPostExecute. On success it stores the login type for the token's type and has LoginController
 * parse the data and run login success with that type. It then posts AccountEvent 2, whose data
 * reflects "is_new_uid". With no handler and no loading dialog, screens learn the outcome only
 * from the EventBus.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Logs in with a third-party account (params: its Token, the time in seconds). The outcome goes
 * to the login screens as AccountEvent 2 (0 logged in, 2 a new account was registered) or, on
 * failure, AccountEvent 1.
 */
public class LoginTokenTask extends AsyncTask<Object, Void, HttpResult> {
    private final Context context;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
     */
    private Token token;

    public LoginTokenTask(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    @Override
    protected HttpResult doInBackground(Object... params) {
        // Only params[0] is read, and it must be a Token or the cast throws.
        token = (Token) params[0];
        return AccountManager.getInstance().thirdPartyLogin(token);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        if (!AccountHttpManager.isSuccessResult(result)) {
            ToastUtil.show(context, AccountHttpManager.getResponseMessage(result));
            // Event 1 is posted after the failure toast, with no data.
            EventBus.getDefault().post(new AccountEvent(1));
            return;
        }
        String data = AccountHttpManager.getResultData(result);
        // For example, type 2 stores "wechat"; a type with no platform stores "phone".
        AccountPrefs.getInstance(context).setLoginType(Token.getUserType(token.type));
        LoginController controller = LoginController.getInstance();
        controller.parseLoginResult(false, false, context, data);
        controller.handleLoginSuccess(context, UserController.getInstance().getUserId(context), token.type);
        boolean isNew = false;
        try {
            // A missing field or data that cannot be parsed counts as not new.
            isNew = new JSONObject(data).optBoolean("is_new_uid", false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, "is_new_uid": true posts AccountEvent(2, 2), and otherwise the data is 0,
        // boxed as an Integer.
        EventBus.getDefault().post(new AccountEvent(2, isNew ? 2 : 0));
    }
}
