// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// registration and note shares. With no Xiaohongshu here, registration fails and each share fails,
// reported after the call returns (once the caller has set its share listener).
package com.xingin.xhssharesdk.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xingin.xhssharesdk.callback.XhsShareCallback;
import com.xingin.xhssharesdk.callback.XhsShareRegisterCallback;
import com.xingin.xhssharesdk.model.config.XhsShareGlobalConfig;
import com.xingin.xhssharesdk.model.sharedata.XhsNote;

public final class XhsShareSdk {
    private static final String NOT_INSTALLED = "Xiaohongshu is not installed";
    private static XhsShareCallback shareCallback;
    private static int sessions;

    private XhsShareSdk() {
    }

    public static void registerApp(Context context, String appKey, XhsShareGlobalConfig config, XhsShareRegisterCallback callback) {
        callback.a(-1, NOT_INSTALLED, null);
    }

    public static String shareNote(Activity activity, XhsNote note) {
        final String sessionId = "xhs-" + (++sessions);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shareCallback != null) {
                shareCallback.b(sessionId, -1, -1, NOT_INSTALLED, null);
            }
        });
        return sessionId;
    }

    public static void setShareCallback(XhsShareCallback callback) {
        shareCallback = callback;
    }
}
