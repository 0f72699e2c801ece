package com.oblatia.yunqi.base.net;

/**
 * Both methods ignore their arguments and never invoke the callback.
 */
public final class CallbackUtils {

    public static void notifySuccess(final ResultCallback callback, Object data) {
        // No-op by default.
    }

    public static void notifyFail(final ResultCallback callback, int code, String msg) {
        // No-op by default.
    }


}
