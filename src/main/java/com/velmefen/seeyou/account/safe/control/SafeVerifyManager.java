/*
 * Holds at most one pending request callback while the user finishes DNA verification in a web
 * page. handleVerifyResponse checks a response for the verification code, keeps the request's
 * callback and opens the verification URL built from the request parameters. completeVerify is
 * reached from the page through DnaH5CallBack, passes the result to the callback and runs it.
 */
package com.velmefen.seeyou.account.safe.control;

import android.content.Context;

import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.velmefen.seeyou.account.safe.bean.SafeRequestParams;
import com.velmefen.seeyou.account.task.BaseTask;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

public class SafeVerifyManager {
    private BaseTask pendingCallback;//存储回调

    public static SafeVerifyManager getInstance() {
        // The holder class loads only on first use, so the single instance is created lazily and
        // once.
        return InstanceHolder.INSTANCE;
    }

    /**
     * 判断是否需要dna验证，需要的话暂存回调并打开验证页面，验证通过后再执行回调
     *
     * @return 是否需要dna验证
     */
    public boolean handleVerifyResponse(Context context, SafeRequestParams params, HttpResult httpResult) {
        boolean needDnaVerify = false;
        // Failed, empty or null responses, and null params, are never treated as needing
        // verification.
        if (httpResult != null && httpResult.getResult() != null && httpResult.isSuccess() && params != null) {
            try {
                JSONObject jsonObject = new JSONObject(httpResult.getResult().toString());
                // 11000111 表示需要dna验证
                if ((!jsonObject.has("code")) || 11000111 != jsonObject.optInt("code")) {
                    return false;
                }
                needDnaVerify = true;
                // A request without a callback leaves any earlier pending callback in place.
                if (params.getCallback() != null) {
                    this.pendingCallback = params.getCallback();
                }
                String dna = AccountApiUrl.dnaValidate.getUrl();
                // With equal false the query starts with "?", so it can be appended directly to
                // the validation URL.
                String paramsStr = params.buildQueryString(false);
                dna += paramsStr;
                WebViewActivity.enterActivity(context, WebViewParams.newBuilder().withUrl(dna).withUseWebTitle(true).build());
                return true;
            } catch (Exception e) {
                LogUtils.log(e.getLocalizedMessage());
            }

        }
        return needDnaVerify;
    }

    public void clearCallback() {
        pendingCallback = null;
    }

    public void completeVerify(String str) {
        if (this.pendingCallback != null) {
            this.pendingCallback.setData(str);
            this.pendingCallback.run();
        }
        // Cleared after running, so a second completion does nothing.
        this.pendingCallback = null;
    }

    private SafeVerifyManager() {
    }

    private static class InstanceHolder {
        private static final SafeVerifyManager INSTANCE = new SafeVerifyManager();
    }
}
