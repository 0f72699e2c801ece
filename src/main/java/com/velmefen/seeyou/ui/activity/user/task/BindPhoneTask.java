/*
 * Binds a phone number to the account on a background thread, choosing between a token-based
 * request and a profile-based one. The caller fills the public fields before running the task,
 * because doInBackground reads them and ignores its arguments. On a successful reply,
 * onPostExecute reloads binding info and posts a LegacyEvent once that finishes. The token path
 * also stores the tokens and user info from the reply and posts AccountEvent 11, while the profile
 * path shows a toast and posts AccountEvent 10. A failed reply gets no handling here beyond the
 * parent's onPostExecute.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;
import android.content.Context;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.controller.SessionController;
import com.velmefen.seeyou.ui.activity.user.controller.UserInfoController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoadingDialogCallback;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.LegacyEvent;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneTask extends ActivityTask {
	AccountPrefs accountSettings;
	private UserConfigStore accountStore;

	public BindPhoneTask(Activity activity) {
		super(activity);
		accountSettings = AccountPrefs.getInstance(activity);
		accountStore = UserConfigStore.getInstance(activity);
	}

	/**
	 * These inputs are set by the caller before execution. tokenBind decides which request is sent
	 * and how the reply is handled.
	 */
	public int code;
	public String nickname;
	public boolean male;
	public int birthYear;
	public boolean tokenBind;
	public String refreshToken;
	public String authToken;
	public String openId;

	@Override
	protected HttpResult doInBackground(String... param) {
		AccountManager accountManager = AccountManager.getInstance();
		HttpResult httpResult = null;
		if (tokenBind) {
			httpResult = accountManager.bindPhoneWithToken(this.activity, nickname,
					code, "", openId, refreshToken, authToken);
		} else {
			// Gender is sent as 1 when male is set and -1 otherwise; for example, male=false sends
			// -1.
			int genderNum = -1;
			if (male) {
				genderNum = 1;
			}
			httpResult = accountManager.bindPhoneWithProfile(this.activity, nickname,
					openId, authToken, birthYear, code, genderNum);
		}
		return httpResult;
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		if (AccountHttpManager.isSuccessResult(result)) {
			BindingController.getInstance(this.activity.getApplicationContext())
					.loadBindingInfo(this.activity.getApplicationContext(), new ActionCallback() {
                        @Override
                        public void call() {
                            EventBus.getDefault().post(
                                    new LegacyEvent());
                        }
                    });
        	if (tokenBind) {
				try {
					Context contextApp = context.getApplicationContext();
					String jsonStr = AccountHttpManager.getResultData(result);
					// An empty result data string skips all token saving and the AccountEvent,
					// though the binding reload above has already started.
					if (!StringUtils.isEmpty(jsonStr)) {
						JSONObject jo = new JSONObject(jsonStr);
						String userIdToken = jo.optString("authentication_token");
						// This local shadows the refreshToken field: it holds the value from the
						// reply, not the one sent in the request.
						String refreshToken = jo.optString("refresh_token");
						SessionController.getInstance().saveTokens(userIdToken, refreshToken, 1, 4);
						UserConfigStore
								.getInstance(contextApp)
								.setUserIdToken(userIdToken);
						UserInfoController.getInstance().saveUserInfo(jo,
								contextApp);
						EventBus.getDefault().post(
								new AccountEvent(11));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				ToastUtil.show(this.activity,
						"绑定成功!");
				EventBus.getDefault().post(
						new AccountEvent(10));
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		ErrorDialogUtil.showLoading(this.activity, "正在绑定手机~", new LoadingDialogCallback());
	}
}
