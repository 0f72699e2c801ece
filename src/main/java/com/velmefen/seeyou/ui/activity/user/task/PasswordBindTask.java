/*
 * Chooses the binding call by which constructor built it. A non-null token sends the one-key bind
 * with authCode and carrier; otherwise the phone and password are bound. Success shows a toast,
 * reloads the binding info through BindingController and reports null. Failure shows the server's
 * message and reports it.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * Binds a phone to the account: with a one-key token (its auth code and carrier set before
 * execution), or with the phone and its password.
 */
public class PasswordBindTask extends ActivityTask {
    private String token;
    private String authCode;
    private String carrier;
    private String phone;
    private String password;

    /**
     * phone and password stay null in this form.
     */
    public PasswordBindTask(Activity activity, String token) {
        super(activity);
        this.token = token;
    }

    /**
     * token stays null here, which selects the password binding.
     */
    public PasswordBindTask(Activity activity, String phone, String password) {
        super(activity);
        this.phone = phone;
        this.password = password;
    }

    /**
     * Set before the task starts; an unset auth code or carrier is sent as null.
     */
    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        AccountManager manager = AccountManager.getInstance();
        // Only whether token is null decides the call; the execution params are not read.
        return token != null ? manager.bindPhoneWithOneKey(token, authCode, carrier) : manager.bindPhoneWithPassword(phone, password);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (AccountHttpManager.isSuccessResult(result)) {
            ToastUtil.show(context, "绑定成功");
            // Binding info is reloaded, with null as the second argument, before the handler hears
            // of success.
            BindingController.getInstance(context).loadBindingInfo(context, null);
            loginCallbacks.onSuccess(null);
        } else {
            String message = AccountHttpManager.getResponseMessage(result);
            ToastUtil.show(context, message);
            loginCallbacks.onFailure(message);
        }
    }
}
