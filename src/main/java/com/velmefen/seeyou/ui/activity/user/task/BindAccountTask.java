/*
 * Binds a third-party account token to the current user on a pooled background thread and then
 * routes the server reply. The constructor keeps the activity for dialogs and its application
 * context for network and storage calls. doInBackground builds a login result from the token and
 * sends the bind request with that result's tag. onPostExecute closes the loading dialog shown in
 * onPreExecute and hands the reply to the safe-verify manager. Only if that manager does not take
 * the reply does the task either complete the bind or clear the token and show the server message.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.task.BaseTask;
import com.velmefen.seeyou.account.task.BindSuccessTask;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.safe.control.SafeVerifyManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.velmefen.seeyou.ui.activity.user.login.controller.PlatformController;
import com.velmefen.seeyou.ui.activity.user.login.model.LoginResult;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;

public class BindAccountTask extends ThreadPoolTask<String, Void, HttpResult> {

	private Token token;
	private Activity activity;
	private final Context context;

	public BindAccountTask(Activity activity, Token token) {
		super();
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
		this.token = token;
	}

	/**
	 * The varargs are not read. All input comes from the token given to the constructor, and the
	 * bind call sends the tag of a freshly built login result.
	 */
	@Override
	protected HttpResult doInBackground(String... uid) {
		LoginResult result = PlatformController.buildLoginResult(this.context,
				token);
		return AccountManager.getInstance().bindAccount(
				this.context, token, result.tag);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		ErrorDialogUtil.dismiss(this.activity);
		BindSuccessTask baseTask = new BindSuccessTask(
				token);
		// The same BindSuccessTask is carried in the safe-verify params and used on direct
		// success, so both paths finish through it.
		SafeRequestParams params = new SafeRequestParams(token.uid, Token.getPlatform(token.type), baseTask);
		params.setPassword(token.token);// 高安全接口验证码为第三方返回的token
		params.setExpires("11");
		// Only token type 2 attaches the union id.
		if (token.type == 2) {
			params.setUnionId(token.unionid);
		}
		// A true return means the verify manager has taken over the reply, so this task does
		// nothing more.
		if (!SafeVerifyManager.getInstance().handleVerifyResponse(context.getApplicationContext(), params, result)) {
			if (AccountHttpManager.isSuccessResult(result)) {
				completeBind("", baseTask);
			} else {
				// On a failed bind the stored token is cleared before the server message is shown.
				token.clear(this.context);
				String msg = AccountHttpManager.getResponseMessage(result);
				ToastUtil.show(this.context, msg);
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ErrorDialogUtil.showLoading(this.activity, "绑定帐号中", new LoadingDialogCallback());
	}

	private void completeBind(String result, BaseTask baseTask) {
		baseTask.onComplete(result);
	}
}
