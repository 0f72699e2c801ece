/*
 * Logs in with a Taobao account on a background thread and routes the reply through safe
 * verification, the Taobao base task and the inherited callbacks. doInBackground needs six
 * arguments in a fixed order and keeps the identity values in fields for the verify params built
 * in onPostExecute. A null reply shows a toast and posts AccountEvent 1 without calling the
 * callbacks. Otherwise, when the verify manager declines the reply, success completes the login,
 * and failure shows the server message and reports onFailure.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.task.BaseTask;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.safe.control.SafeVerifyManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;

import org.greenrobot.eventbus.EventBus;

public class TaobaoLoginTask extends ActivityTask {
	private final String tag = "LoginTaobaoTask";
	private String nickname;
	private String userId;
	private String avatar;
	private String sessionKey;
	private String extra;

	public TaobaoLoginTask(Activity activity) {
		super(activity);
	}

	@Override
	protected HttpResult doInBackground(String... param) {
		super.doInBackground(param);
		if (!NetworkUtil.isNetworkAvailable(this.context)) {
			ToastUtil.show(this.context,
					"网络连接失败，请检查网络设置");
			return null;
		}
		// Argument order is user id, avatar, session key, extra, nickname, last login. The
		// nickname is read fifth but sent second to taobaoLogin, and fewer than six arguments
		// throw an index error.
		userId = param[0];
		avatar = param[1];
		sessionKey = param[2];
		extra = param[3];
		nickname = param[4];
		String last_login = param[5];

		return AccountManager.getInstance().taobaoLogin(rememberMe,
				this.activity, userId, nickname, avatar, sessionKey, extra,
				last_login);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		try {
			if (result == null) {
				ToastUtil.show(context, "登录失败：");
				EventBus.getDefault().post(
						new AccountEvent(1));
				return;
			}
			BaseTask baseTask = new com.velmefen.seeyou.account.login.task.TaobaoLoginTask(
					rememberMe,tabIndex,pageFlag);
			SafeRequestParams params = new SafeRequestParams(userId, "taobao", baseTask);
			// The nickname is passed as the password field of the verify params.
			params.setPassword(nickname);
			if (!SafeVerifyManager.getInstance().handleVerifyResponse(this.activity.getApplicationContext(), params, result)) {
				if (AccountHttpManager.isSuccessResult(result)) {
					completeLogin(AccountHttpManager.getResultData(result), baseTask);
				} else {
					String msg = AccountHttpManager.getResponseMessage(result);
					ToastUtil.show(this.context,
							msg);
					loginCallbacks.onFailure(null);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ErrorDialogUtil.showLoading(this.activity, AppContextHolder.getContext().getResources().getString(R.string.logging),
				new LoadingDialogCallback());
	}

	private void completeLogin(String result, BaseTask baseTask) {
		baseTask.onComplete(result);
		loginCallbacks.onSuccess(null);
	}
}
