/*
 * Registers the app with the Vivo push service and reports the outcome to a PushClientListener.
 * init stores the listener on the VivoPushChannel singleton, then, inside an AsyncTaskHelper task,
 * initializes the Vivo PushClient and turns push on; the state callback turns the result into an
 * onRegisterSuccess or onRegisterFailed call tagged with the Vivo push type. onStart and
 * registerUser do nothing.
 */
package com.oblatia.vivopushsdk.register;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.pushsdk.PushChannel;
import com.oblatia.pushsdk.callback.PushClientListener;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.vivopushsdk.client.VivoPushChannel;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

public class VivoPushRegistrar implements PushChannel {

    private Context context;

    /**
     * Captures the application context once; every PushClient lookup in init uses this stored
     * value.
     */
    public VivoPushRegistrar() {
        context = AppContextHolder.getContext();
    }

    @Override
    public void init(final PushClientListener listener) {
        VivoPushChannel.getInstance().setListener(listener);
        AsyncTaskHelper.execute(AppContextHolder.getContext(), new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                try {
                    // initialize runs before turnOnPush and getRegId on the same client; if either
                    // call throws, the exception is printed and the listener is not told.
                    PushClient.getInstance(context).initialize();
                    LogUtils.info("PushSDK", "Vivo init 初始化");
                    PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                        @Override
                        public void onStateChanged(int state) {
                            // Any non-zero state is a failure; for example state 101 gets its own
                            // log line and is reported as "state:101".
                            if (state != 0) {
                                if (state == 101) {
                                    LogUtils.info("PushSDK", "Vivo开启通道失败：101代表此系统不支持 vivo push");
                                } else {
                                    LogUtils.info("PushSDK", "Vivo开启通道失败：" + state);
                                }
                                if (listener != null) {
                                    listener.onRegisterFailed("state:" + state, VivoPushChannel.getInstance().getPushType());
                                }
                            } else {
                                // 获取regId
                                String regId = PushClient.getInstance(context).getRegId();
                                LogUtils.info("PushSDK", "Vivo开启通道成功,regId为：" + regId);
                                // A success state still counts as a failure when the id is null or
                                // empty, reported with a fixed reason instead of a state.
                                boolean isRegIdNotNull = regId != null && regId.length() > 0;
                                if (isRegIdNotNull) {
                                    if (listener != null) {
                                        listener.onRegisterSuccess(regId, VivoPushChannel.getInstance().getPushType());
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onRegisterFailed("regID 是空", VivoPushChannel.getInstance().getPushType());
                                    }
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The task yields no result, so onFinish has nothing to handle.
                return null;
            }

            @Override
            public void onFinish(Object o) {

            }
        });
    }

    @Override
    public void onStart() {

    }

    @Override
    public void registerUser(long userId, boolean isPregnancy) {
    }
}
