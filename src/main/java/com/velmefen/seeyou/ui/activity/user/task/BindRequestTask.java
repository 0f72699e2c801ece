/*
 * Sends getPhoneBindStatus with the first two params on the pool. On success it reads the "phone"
 * field from the result data and passes it to onSuccess; on failure it passes the server's message
 * to onFailure.
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONObject;

/**
 * Looks up the phone a one-key token stands for (params: openid, token); the phone is handed
 * back.
 */
public class BindRequestTask extends ActivityTask {
    public BindRequestTask(Activity activity) {
        super(activity);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // params needs at least two entries, otherwise indexing throws.
        return AccountManager.getInstance().getPhoneBindStatus(params[0], params[1]);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        // super closes the loading dialog before the handler runs.
        super.onPostExecute(result);
        if (AccountHttpManager.isSuccessResult(result)) {
            String phone = "";
            try {
                // A missing field or data that cannot be parsed leaves phone as "", which is still
                // reported as success.
                phone = new JSONObject(AccountHttpManager.getResultData(result)).optString("phone");
            } catch (Exception e) {
                e.printStackTrace();
            }
            loginCallbacks.onSuccess(phone);
        } else {
            loginCallbacks.onFailure(AccountHttpManager.getResponseMessage(result));
        }
    }
}
