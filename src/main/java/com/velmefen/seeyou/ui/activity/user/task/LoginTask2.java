/*
 * Runs a login lookup off the UI thread. doInBackground checks the network, takes account, secret
 * and extra from the three params and calls queryLoginInfo. onPostExecute reads pred, uri and uuid
 * from the response's data object into a LoginResult and passes it to resultHandler.onResult. A
 * non-success result is reported as onMessage(null).
 */
package com.velmefen.seeyou.ui.activity.user.task;

import android.app.Activity;

import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.model.LoginResult;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONObject;

public class LoginTask2 extends ActivityTask {

    private String account;
    private String secret;
    private String extra;

    public LoginTask2(Activity context) {
        super(context);
    }

    @Override
    protected HttpResult doInBackground(String... params) {
        // Without a network a toast is shown and null is returned before params are read, so no
        // request is made.
        if (!NetworkUtil.isConnected(context)) {
            if (AccountConfig.getInstance().useNewNetworkTip()) {
                ToastUtil.show(context, "网络不见了，请检查网络连接");
            } else {
                ToastUtil.show(context, "网络连接失败，请检查网络设置");
            }
            return null;
        }
        // Callers must pass at least three params in this order; fewer throws an index exception.
        account = params[0];
        secret = params[1];
        extra = params[2];
        return AccountManager.getInstance().queryLoginInfo(account, secret, extra);
    }

    @Override
    protected void onPostExecute(HttpResult result) {
        super.onPostExecute(result);
        try {
            if (AccountHttpManager.isSuccessResult(result)) {
                String entryString = "";
                int pred = 0;
                String uri = "";
                String uuid = "";
                // An empty body still counts as success and yields LoginResult(0, "", "").
                if (!StringUtils.isEmpty(result.getResult().toString())) {
                    entryString = result.getResult().toString();
                    JSONObject jo = new JSONObject(entryString);
                    // getJSONObject throws when "data" is missing. The empty catch below then
                    // swallows it, so neither handler method is called.
                    JSONObject data = jo.getJSONObject("data");
                    pred = data.optInt("pred", 0);
                    uri = data.optString("uri", "");
                    uuid = data.optString("uuid", "");
                }
                LoginResult loginResult = new LoginResult(pred, uri, uuid);
                resultHandler.onResult(loginResult);
            } else {
                // Failure passes no message text to the handler.
                resultHandler.onMessage(null);
            }

        } catch (Exception e) {
        }
    }
}
