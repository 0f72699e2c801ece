/*
 * Asks the server whether a phone number is risky and reports the answer as a boolean through the
 * inherited success callback. Parse errors are reported as failure. No loading dialog is shown.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class RiskCheckTask extends ActivityTask {
	private String phone;

	public RiskCheckTask(Activity activity) {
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
		phone = param[0];
		return AccountManager.getInstance().checkRisk(
				this.activity,
				phone);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		super.onPostExecute(result);
		try {
			// A null reply, as in the offline case, returns without calling either callback.
			if(result == null){
				return;
			}
			String jsonStr = result.getResult().toString();
			// Treated as risky unless the server says otherwise
			boolean isRisk = true;
			if (!StringUtils.isEmpty(jsonStr)) {
				// A reply without a data object throws here and ends in onFailure. An empty result
				// string skips parsing and reports onSuccess(true), and data without a risk key
				// also reports true.
				JSONObject jo = new JSONObject(jsonStr);
				jo = jo.getJSONObject("data");
				isRisk = jo.optBoolean("risk", true);
			}
			loginCallbacks.onSuccess(isRisk);
		} catch (Exception e) {
			e.printStackTrace();
			loginCallbacks.onFailure("");
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

}
