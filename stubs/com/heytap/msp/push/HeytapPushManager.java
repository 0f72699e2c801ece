package com.heytap.msp.push;

import android.content.Context;

import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * Stand-in for the HeyTap (OPPO) push SDK (not served by Maven Central; it talks to the push service
 * of OPPO phones, which is not rebuilt here). This is no OPPO phone: push is not supported, and a registration fails.
 */
public class HeytapPushManager {
    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        return false;
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        callback.onRegister(-1, "push not supported");
    }

    public static String getSDKVersion() {
        return "";
    }

    public static String getPushVersionCode() {
        return "";
    }
}
