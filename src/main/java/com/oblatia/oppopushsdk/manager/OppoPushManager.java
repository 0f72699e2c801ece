/*
 * Registers the app with the vendor push service and passes the result to the PushClientListener
 * held by OppoPushClient, tagged with that client's push type. The constructor initializes the
 * vendor SDK with the application context when getInstance is first called, so the SDK is set up
 * before any register call. Registration reports failure at once when push is unsupported, the
 * call is off the main thread, or the app key is empty. Otherwise the SDK callback reports success
 * with the registration ID, or failure with the error code. The remaining callbacks only log.
 */
package com.oblatia.oppopushsdk.manager;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.oppopushsdk.client.OppoPushClient;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.sdk.core.LogUtils;

public class OppoPushManager {

    public static OppoPushManager getInstance() {
        return OppoPushManagerHolder.INSTANCE;
    }

    private static final String TAG = "MYPUSH-OppoPushManager";

    private static class OppoPushManagerHolder {
        static OppoPushManager INSTANCE = new OppoPushManager();
    }

    private OppoPushManager() {
        HeytapPushManager.init(AppContextHolder.getContext(), false);
    }

    public void register(Context context, String appKey, String appSecret) {
        // All three conditions lead to the same "unsupported" failure report, and the SDK is never
        // called. The app secret is not checked here.
        if (!isSupported() || TextUtils.isEmpty(appKey)) {
            LogUtils.debug(TAG, "不支持OPPO Push");
            PushClientListener callback = OppoPushClient.getInstance().getListener();
            if (callback != null) {
                callback.onRegisterFailed("设备不支持", OppoPushClient.getInstance().getPushType());
            }
            return;
        }
        HeytapPushManager.register(context, appKey, appSecret, new ICallBackResultService() {

            @Override
            public void onRegister(int code, String msg) {
                LogUtils.info(TAG,"oppo sdk version：" + HeytapPushManager.getSDKVersion() + "==>push version:" + HeytapPushManager.getPushVersionCode());
                // The listener is read when the callback fires rather than captured earlier, so a
                // listener set after register is still used; each report is guarded because it may
                // be null.
                PushClientListener callback = OppoPushClient.getInstance().getListener();
                // Code 0 means success, and msg then carries the registration ID. Any other code
                // is forwarded as text: for example, code 14 becomes "errorCode :14".
                if (code == 0) {
                    LogUtils.debug(TAG, " 注册成功RegId：" + msg);
                    if (callback != null) {
                        callback.onRegisterSuccess(msg, OppoPushClient.getInstance().getPushType());
                    }
                } else {
                    LogUtils.debug(TAG, " 注册失败 code:" + code + ",msg="+msg);
                    if (callback != null) {
                        callback.onRegisterFailed("errorCode :"+code, OppoPushClient.getInstance().getPushType());
                    }
                }
            }


            @Override
            public void onUnRegister(int i) {
                LogUtils.debug(TAG, " 反注册 code：" + i);
            }


            @Override
            public void onSetPushTime(int i, String s) {
                LogUtils.debug(TAG, "SetPushTime", "code=" + i + ",s=" + s);
            }


            @Override
            public void onGetPushStatus(int code, int status) {
                // Only code 0 together with status 0 is logged as normal, and the status is not
                // passed on to any listener.
                if (code == 0 && status == 0) {
                    LogUtils.debug(TAG, "Push状态正常", "code="+code + ",status=" + status);
                } else {
                    LogUtils.debug(TAG, "Push状态错误","code="+ code + ",status=" + status);
                }

            }



            @Override
            public void onGetNotificationStatus(int code, int status) {
                if (code == 0 && status == 0) {
                    LogUtils.debug(TAG, "通知状态正常","code="+  code + ",status=" + status);
                } else {
                    LogUtils.debug(TAG, "通知状态错误","code=" +  code + ",status=" + status);
                }
            }
        });
    }

    // 仅在主线程且设备支持时可用
    public boolean isSupported() {
        // Compares the current thread with the main Looper's thread, so a call from a background
        // thread returns false even on a supported device.
        return HeytapPushManager.isSupportPush() && Thread.currentThread() == Looper.getMainLooper().getThread();
    }

}
