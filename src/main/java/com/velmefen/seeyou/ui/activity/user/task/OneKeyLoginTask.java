/*
 * Performs a one-key login from a token, secret and platform string on a background thread, with
 * no safe-verify step. On success, onPostExecute has the login controller parse the result data,
 * reports success to the caller and logs a success event. On failure it shows the server message,
 * reports failure and logs a failure event with the error details. Both events go to the
 * statistics manager under the name loginSDK with platform onekey.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;

import java.util.HashMap;

public class OneKeyLoginTask extends ActivityTask {
    private String token;
    private String secret;
    private String platform;

    public OneKeyLoginTask(Activity activity) {
        super(activity);
    }

    /**
     * Uses the application context from AppContextHolder rather than the activity, and records the
     * login type as phone before parsing. The controller then parses the result with the inherited
     * rememberMe flag and finishes the login using tabIndex and pageFlag.
     */
    private void onLoginSuccess(String result) {
        Context mContext = AppContextHolder.getContext();
        ToastUtil.show(AppContextHolder.getContext(), "登录成功");
        AccountPrefs mSetting = AccountPrefs
                .getInstance(mContext);
        LoginController mController = LoginController.getInstance();
        mSetting.setLoginType("phone");
        mController.parseLoginResult(rememberMe, false, mContext, result);
        mController.handleLoginSuccess(mContext,tabIndex,pageFlag);
    }

    @Override
    protected HttpResult doInBackground(String... param) {
        super.doInBackground(param);
        // When offline, a toast is shown and null is returned before the arguments are read. The
        // arguments are token, secret and platform, in that order.
        if (!NetworkUtil
                .isNetworkAvailable(this.context)) {
            ToastUtil.show(this.context,
                    "网络连接失败，请检查网络设置");
            return null;
        }
        token = param[0];
        secret = param[1];
        platform = param[2];
        return AccountManager.getInstance().oneKeyLogin(token,
                secret, platform);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        if (AccountHttpManager.isSuccessResult(result)) {
            onLoginSuccess(AccountHttpManager.getResultData(result));
            // The caller is notified only after the controller has finished handling the login.
            loginCallbacks.onSuccess(null);
            HashMap<String, String> map = new HashMap();
            map.put("platform", "onekey");
            map.put("event_name", "result_success");
            StatisticsManager.getInstance(context).onEvent("loginSDK", map);
        } else {
            String msg = AccountHttpManager.getResponseMessage(result);
            ToastUtil.show(this.context,
                    msg);
            loginCallbacks.onFailure(null);
            HashMap<String, String> map = new HashMap();
            map.put("platform", "onekey");
            map.put("event_name", "result_failed");
            // With a reply, the event carries its result and code as strings. A null reply, as in
            // the offline case, is recorded as the text httpResult is null.
            if (result != null) {
                map.put("error", result.getResult() + "");
                map.put("errorCode", result.getCode() + "");
            } else {
                map.put("error", "httpResult is null");
            }
            StatisticsManager.getInstance(context).onEvent("loginSDK", map);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        ErrorDialogUtil.showLoading(this.activity, AppContextHolder.getContext().getResources().getString(R.string.logging),
                new LoadingDialogCallback());
    }
}
