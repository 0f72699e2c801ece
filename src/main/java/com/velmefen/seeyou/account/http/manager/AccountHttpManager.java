package com.velmefen.seeyou.account.http.manager;

import android.text.TextUtils;

import com.oblatia.sdk.common.http.HttpResult;

import org.json.JSONObject;

/**
 * Reads the account server's answers: a JSON body {"code", "message", "data"} where code 0 (or
 * none) means success; the body is the data itself when it has no "data".
 */
public class AccountHttpManager {

    private static JSONObject body(HttpResult result) {
        if (result == null || result.getResult() == null) {
            return null;
        }
        try {
            return new JSONObject(result.getResult().toString());
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isSuccessResult(HttpResult result) {
        if (result == null || !result.isSuccess()) {
            return false;
        }
        JSONObject body = body(result);
        return body == null || body.optInt("code", 0) == 0;
    }

    public static boolean isSuccess(HttpResult result) {
        return isSuccessResult(result);
    }

    public static String getResultData(HttpResult result) {
        JSONObject body = body(result);
        if (body != null && body.has("data")) {
            return String.valueOf(body.opt("data"));
        }
        return result == null || result.getResult() == null ? "" : result.getResult().toString();
    }

    /**
     * The server's message, else the transport's error, else "".
     */
    public static String getResponseMessage(HttpResult result) {
        JSONObject body = body(result);
        String message = body == null ? "" : body.optString("message");
        if (TextUtils.isEmpty(message) && result != null && result.getErrorMessage() != null) {
            message = result.getErrorMessage();
        }
        return message;
    }

    public static String getErrorMessage(HttpResult result) {
        return getResponseMessage(result);
    }
}
