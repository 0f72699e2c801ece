/*
 * Logs in with an account name and password on a background thread and drives the outcome through
 * safe verification, a login interceptor and the inherited callbacks. The constructor turns on the
 * inherited showLoading flag and caches account prefs. doInBackground stores both credentials from
 * its arguments so onPostExecute can reuse them in the safe-verify params. When the verify manager
 * does not take over, a successful reply is completed at once or deferred until the interceptor
 * calls back, and a failed one reports onFailure. Completion runs the EmailLoginTask before the
 * caller's onSuccess.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.task.BaseTask;
import com.velmefen.seeyou.account.task.EmailLoginTask;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.safe.control.SafeVerifyManager;
import com.velmefen.seeyou.ui.account.login.intercept.LoginInterceptor;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;

public class LoginAccountTask extends ActivityTask {

    private String account;
    private String password;
    private AccountPrefs accountSettings;

    public LoginAccountTask(Activity activity) {
        super(activity);
        this.showLoading = true;
        accountSettings = AccountPrefs
                .getInstance(activity.getApplicationContext());
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        // When offline, checkNetwork has already shown its toast and null is returned before the
        // arguments are read, so account and password stay null.
        if (checkNetwork()) return null;
        // Arguments are account then password, so at least two are required.
        account = param[0];
        password = param[1];
        return AccountManager.getInstance().accountLogin(rememberMe,
                this.activity, account, password);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        BaseTask baseTask = new EmailLoginTask(
                rememberMe,tabIndex,pageFlag);
        SafeRequestParams params = new SafeRequestParams(account, "", baseTask);
        params.setPassword(password);
        // A true return means the verify manager handles this reply itself, and the task stops
        // here.
        if (!SafeVerifyManager.getInstance().handleVerifyResponse(this.context.getApplicationContext(), params, result)) {
            if (AccountHttpManager.isSuccessResult(result)) {
                final String loginResult = AccountHttpManager
                        .getResultData(result);
                // When the interceptor applies, completeLogin runs only from its callback, so the
                // caller hears of success only if the interceptor calls back.
                if (LoginInterceptor.shouldIntercept(this.context,
                        loginResult)) {
                    LoginInterceptor.intercept(
                            this.context, accountSettings
                            , loginResult, 2, new ActionCallback() {
                                @Override
                                public void call() {
                                    completeLogin(loginResult, baseTask);
                                }
                            });
                } else {
                    completeLogin(loginResult, baseTask);
                }
            } else {
                String msg = AccountHttpManager.getResponseMessage(result);
                // checkNetwork doubles as the offline message: when offline it shows its own toast
                // and the server message is skipped. onFailure runs in both cases.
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
        String loginStr = "正在登录";
        if (AccountConfig.getInstance().isMultiLanguage()){
            loginStr = AppContextHolder.getContext().getResources().getString(R.string.logging);
        }
        ErrorDialogUtil.showLoading(this.activity, loginStr,
                new LoadingDialogCallback());
    }

    /**
     * The base task consumes the result data first, and only then is the caller's onSuccess
     * notified.
     */
    private void completeLogin(String result, BaseTask baseTask) {
        baseTask.onComplete(result);
        loginCallbacks.onSuccess(null);
    }

    /**
     * Returns true when no network is available, after showing a toast whose wording depends on
     * the multi-language setting.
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
