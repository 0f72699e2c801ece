package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

/**
 * Asks for the SMS code that binds (or changes) the account's phone. The param is the image
 * check's token, if any, sent as the ticket; without one the ticket field is sent. The fields are
 * set before start.
 */
public class SmsCodeRequest extends ActivityTask {
    public boolean isChangePhone;
    public String phone;
    public int countryCode;
    public String ticket;

    public SmsCodeRequest(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        String token = params != null && params.length > 0 && !StringUtils.isEmpty(params[0]) ? params[0] : ticket;
        return AccountManager.getInstance().sendSmsCode(phone, String.valueOf(countryCode), token);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (AccountHttpManager.isSuccessResult(result)) {
            loginCallbacks.onSuccess(null);
        } else {
            String message = AccountHttpManager.getResponseMessage(result);
            ToastUtil.show(context, message);
            loginCallbacks.onFailure(message);
        }
    }
}
