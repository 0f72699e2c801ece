package com.oblatia.account.cmccsso;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the carriers' one-key sign-in service (the com.cmic.sso SDK). That service is a
 * sign-in service no registry serves, so it is not rebuilt here: the number pre-fetch and every
 * token request are answered as declined (resultCode {@link #RESULT_DECLINED}), and the result
 * listener is told of each answer with its type and duration.
 */
public class CmccController {
    public static final String RESULT_DECLINED = "-1";
    private static final String DECLINED_DESC = "一键登录服务不可用";
    private static volatile CmccController instance;
    private SsoResultListener ssoResultListener;

    public enum SSOType {
        GETPHONE, AUTH
    }

    public interface SsoResultListener {
        void onResult(SSOType type, JSONObject jsonObject, long time);
    }

    public static CmccController getInstance() {
        if (instance == null) {
            synchronized (CmccController.class) {
                if (instance == null) {
                    instance = new CmccController();
                }
            }
        }
        return instance;
    }

    /**
     * Pre-fetches the phone number; the service declines, so no number is known afterwards.
     */
    public void init(Context context, boolean release) {
        long start = SystemClock.elapsedRealtime();
        report(SSOType.GETPHONE, declined(), start);
    }

    public void setSsoResultListener(SsoResultListener listener) {
        this.ssoResultListener = listener;
    }

    /**
     * Hands the pre-fetched number to the listener at once when there is one.
     */
    public void setListener(CmccListener listener) {
        if (listener != null && com.cmic.sso.c.a.h && !TextUtils.isEmpty(com.cmic.sso.c.a.i)) {
            listener.onPhoneNumber(com.cmic.sso.c.a.i);
        }
    }

    public void requestToken(CmccCallback callback) {
        long start = SystemClock.elapsedRealtime();
        JSONObject result = declined();
        report(SSOType.AUTH, result, start);
        if (callback != null) {
            callback.onResult(result);
        }
    }

    private void report(SSOType type, JSONObject result, long start) {
        if (ssoResultListener != null) {
            ssoResultListener.onResult(type, result, SystemClock.elapsedRealtime() - start);
        }
    }

    private static JSONObject declined() {
        JSONObject result = new JSONObject();
        try {
            result.put("resultCode", RESULT_DECLINED);
            result.put("resultDesc", DECLINED_DESC);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
