// Stand-in for the QQ open SDK (com.tencent.tauth), which no registry serves: only the members the
// app calls. There is no QQ here: QQ counts as not installed and every share reports that to its
// listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** One QQ app id's entry to QQ. */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authority) {
        return new Tencent(appId);
    }

    public String getAppId() {
        return appId;
    }

    public boolean isQQInstalled(Context context) {
        return false;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notInstalled(listener);
    }

    /** Hands a QQ result to the listener; false: the result is not QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void notInstalled(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ is not installed", null));
    }
}
