/*
 * Sends an SMS code request for the phone and country code given through setParams. On success it
 * hands the stored stage to onSuccess, so the caller can tell which step asked. On failure it
 * passes the server's message.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.sdk.common.http.HttpResult;

/**
 * Asks for the SMS code of a registration step (stage); the stage is handed back on success.
 */
public class PhoneCodeTask extends ActivityTask {
    private int stage;
    private String phone;
    private int countryCode;

    public PhoneCodeTask(Activity activity) {
        super(activity);
    }

    /**
     * Call before starting; otherwise stage and countryCode are 0 and phone is null.
     */
    public void setParams(int stage, String phone, int countryCode) {
        this.stage = stage;
        this.phone = phone;
        this.countryCode = countryCode;
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // The country code is sent as decimal text, for example 86 becomes "86", with "" as the
        // third argument.
        return AccountManager.getInstance().sendSmsCode(phone, String.valueOf(countryCode), "");
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (AccountHttpManager.isSuccessResult(result)) {
            // stage is boxed to an Integer for the handler.
            loginCallbacks.onSuccess(stage);
        } else {
            loginCallbacks.onFailure(AccountHttpManager.getResponseMessage(result));
        }
    }
}
