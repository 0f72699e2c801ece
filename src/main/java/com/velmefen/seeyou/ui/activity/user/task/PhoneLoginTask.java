/*
 * Logs in with phone, password and country code on a background thread, then sends the reply
 * through safe verification before completing or failing. doInBackground stores its arguments in
 * fields because onPostExecute needs them to build the verify params. When the verify manager
 * declines the reply, success runs the phone login base task and then the caller's onSuccess.
 * Failure shows the server message when online and reports onFailure.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.task.BaseTask;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.safe.control.SafeVerifyManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;

public class PhoneLoginTask extends ActivityTask {
    private String phone;
    private String password;
    private String code;
    private String extra;

    public PhoneLoginTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        // When offline, checkNetwork has shown its toast and null is returned before any argument
        // is read.
        if (checkNetwork()) return null;
        // Arguments are phone, password, code and an optional extra. At least three are required,
        // and extra stays null without a fourth.
        phone = param[0];
        password = param[1];
        code = param[2];
        if (param.length > 3) {
            extra = param[3];
        }

        return AccountManager.getInstance()
                .phonePasswordLogin(rememberMe, this.activity, phone,
                        password, code, extra);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        BaseTask baseTask = new com.velmefen.seeyou.account.login.task.PhoneLoginTask(
                rememberMe,tabIndex,pageFlag);
        SafeRequestParams params = new SafeRequestParams(phone, "phone",
                baseTask);
        // Both the password and the code travel with the verify params, with the code used as the
        // nation code.
        params.setPassword(password);
        params.setNationCode(code);
        if (!SafeVerifyManager.getInstance().handleVerifyResponse(this.activity.getApplicationContext(), params, result)) {
            if (AccountHttpManager.isSuccessResult(result)) {
                completeLogin(AccountHttpManager.getResultData(result), baseTask);
            } else {
                String msg = AccountHttpManager.getResponseMessage(result);
                // When offline, checkNetwork shows its own toast in place of the server message.
                // onFailure runs either way.
                if(!checkNetwork()){
                    ToastUtil.show(this.context,
                            msg);
                }
                loginCallbacks.onFailure(null);
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showLoadingDialog();
    }

    /**
     * The default text is replaced by the logging string resource when multi-language mode is on.
     */
    private void showLoadingDialog() {
        String loginStr = "正在登录";
        if (AccountConfig.getInstance().isMultiLanguage()){
            loginStr = AppContextHolder.getContext().getResources().getString(R.string.logging);
        }
        ErrorDialogUtil.showLoading(this.activity, loginStr,
                new LoadingDialogCallback());
    }

    private void completeLogin(String result, BaseTask baseTask) {
        baseTask.onComplete(result);
        loginCallbacks.onSuccess(null);
    }

    /**
     * Returns true when no network is available, after a toast whose wording follows the
     * multi-language setting.
     */
    private boolean checkNetwork() {
        if (!NetworkUtil
                .isNetworkAvailable(this.context)) {
            if (AccountConfig.getInstance().isMultiLanguage()){
                ToastUtil.show(this.context,
                        "网络不见了，请检查网络连接");
            }else {
                ToastUtil.show(this.context,
                        "网络连接失败，请检查网络设置");
            }
            return true;
        }else{
            return false;
        }
    }

}
