/*
 * Resets a password on a background thread using the phone, new password, verification code and
 * area code. setParams must be called before executing, because doInBackground reads only those
 * fields. On success it shows a toast, opens the login screen and reports onSuccess(null).
 * Otherwise it shows the server message and reports onFailure with an empty string.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;

public class ChangePasswordTask extends ActivityTask {
    private String phone;
    private String password;
    private String verifyCode;
    private int areaCode;

    public ChangePasswordTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        return AccountManager.getInstance().resetPassword(this.context, phone, password, verifyCode, areaCode);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        // Success is judged by HttpResult.isSuccess here, while the failure message comes from
        // AccountHttpManager.
        if (HttpResult.isSuccess(result)) {
            ToastUtil.show(context, "修改成功");
            LoginActivity.enterActivity(this.activity);
            loginCallbacks.onSuccess(null);
        } else {
            String msg = AccountHttpManager.getResponseMessage(result);
            ToastUtil.show(this.context, msg);
            loginCallbacks.onFailure("");
        }
    }

    public void setParams(String phoneNumber, String password,String verifyCode,int areaCode) {
        this.phone = phoneNumber;
        this.password = password;
        this.verifyCode = verifyCode;
        this.areaCode = areaCode;
    }
}
