package com.heytap.msp.push.callback;

/**
 * Stand-in for the HeyTap (OPPO) push SDK (not served by Maven Central; it talks to the push service
 * of OPPO phones, which is not rebuilt here). The results of the push service's calls.
 */
public interface ICallBackResultService {
    void onRegister(int code, String msg);

    void onUnRegister(int code);

    void onSetPushTime(int code, String msg);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);
}
