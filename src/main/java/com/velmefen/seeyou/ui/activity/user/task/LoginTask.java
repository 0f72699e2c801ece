/*
 * Logs in by phone on a background thread and hands the reply to safe verification, the phone
 * login base task and the inherited callbacks. doInBackground takes phone, password, area code and
 * an optional fourth extra value, keeping them in fields that onPostExecute reuses. If
 * verification does not take the reply, success completes the login and notifies the static login
 * listener on LoginActivity when one is set. Failure shows the server message when online and
 * reports onFailure.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.task.BaseTask;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.safe.control.SafeVerifyManager;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;

public class LoginTask extends ActivityTask {
	private String phone;
	private String password;
	private String extra;
	private String areaCode;

	public LoginTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... param) {
		super.doInBackground(param);
		// Any exception is printed and turned into a null result, which onPostExecute passes on
		// like any other reply. For example, fewer than three arguments raise an index error here.
		try {
			if (checkNetwork())
				return null;
			phone = param[0];
			password = param[1];
			areaCode =  param[2];
			// Extra is read only when a fourth argument exists; otherwise it stays null.
			if (param.length > 3) {
				extra = param[3];
			}
			return AccountManager.getInstance().phoneLogin(
					this.activity, phone, password, areaCode, extra);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		// The SIM login flag is set before the reply is examined, so it is set whether the login
		// succeeds or fails.
		AccountPrefs.getInstance(this.context).setSimLogin(true);
		BaseTask baseTask = new com.velmefen.seeyou.account.login.task.PhoneLoginTask(
				rememberMe,tabIndex,pageFlag);
		// The area code goes into the params as the nation code. Unlike the password-login tasks,
		// no password is set.
		SafeRequestParams params = new SafeRequestParams(phone, "phone", baseTask);
		params.setNationCode(areaCode);
		if (!SafeVerifyManager.getInstance().handleVerifyResponse(this.activity.getApplicationContext(), params, result)) {
			if (AccountHttpManager.isSuccessResult(result)) {
				String loginResult = AccountHttpManager.getResultData(result);
				// The listener is notified after completeLogin, so the caller's onSuccess runs
				// first.
				completeLogin(loginResult, baseTask);
				if (LoginActivity.loginListener != null){
					LoginActivity.loginListener.onLoginSuccess(this.activity);
				}
			} else {
				String msg = AccountHttpManager.getResponseMessage(result);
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

	private void completeLogin(String result, BaseTask baseTask) {
		baseTask.onComplete(result);
		loginCallbacks.onSuccess(null);
	}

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
