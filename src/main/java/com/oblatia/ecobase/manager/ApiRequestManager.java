package com.oblatia.ecobase.manager;

import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.ecobase.listener.RequestCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

import org.json.JSONObject;

/**
 * A request a web page asks the app to send: GET, or POST with the page's body. The web page's
 * callback gets the response text; the caller gets the response's data (its "data" text) when its
 * status is true, else the failure.
 */
public class ApiRequestManager {

    public void request(final String url, final boolean isPost, final String postBody, final Object webCallback,
                        final RequestCallback callback) {
        AsyncTaskHelper.execute(AppContextHolder.getContext(), false, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                return isPost
                        ? EcoHttpClient.getInstance().post(AppContextHolder.getContext(), url, "", postBody == null ? "" : postBody)
                        : EcoHttpClient.getInstance().get(AppContextHolder.getContext(), url, "");
            }

            @Override
            public void onFinish(Object result) {
                HttpResult httpResult = (HttpResult) result;
                String text = httpResult.getResult() == null ? "" : httpResult.getResult().toString();
                if (webCallback instanceof ResultCallback) {
                    ((ResultCallback) webCallback).onResult(text);
                }
                if (callback == null) {
                    return;
                }
                try {
                    JSONObject body = new JSONObject(text);
                    if (httpResult.isSuccess() && body.optBoolean("status")) {
                        callback.onSuccess(body.optString("data"));
                        return;
                    }
                    callback.onFailure(body.optInt("code", httpResult.getCode()), body.optString("msg"));
                } catch (Exception e) {
                    callback.onFailure(httpResult.getCode(), httpResult.getErrorMsg());
                }
            }
        });
    }
}
