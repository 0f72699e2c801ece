/*
 * Shares to QQ through the Tencent SDK held in the inherited tencent field. share checks for the
 * SDK and a live activity, wraps the caller's listener into an IUiListener kept in uiListener, and
 * hands the content to send. QQ's reply then arrives through onActivityResult, which passes it to
 * that same listener until clearShareCallback drops it. QzoneHandler reuses this flow and
 * overrides only send and the request code.
 */
package com.oblatia.framework.share.sdk.tencent;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.ListenerProxy;
import com.oblatia.framework.share.sdk.ShareContent;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * QQ friends, on the QQ SDK: the content goes as TencentShareParams' bundle; QQ's answer comes
 * back through onActivityResult.
 */
public class QQHandler extends TencentSsoHandler {
    private IUiListener uiListener;

    @Override
    public int getRequestCode() {
        // This is the fixed request code for this handler; QzoneHandler returns its own.
        return 10103;
    }

    @Override
    public boolean isInstalled() {
        return tencent != null && tencent.isQQInstalled(getContext());
    }

    @Override
    public boolean share(ShareContent shareContent, AuthListener listener) {
        Activity activity = weakActivity.get();
        // Without the SDK or a live activity, the share fails at once with the unsupported
        // message.
        if (tencent == null || activity == null) {
            listener.onError(getShareMedia(), new Throwable(AppContextHolder.getContext().getString(R.string.share_unsupported)));
            return false;
        }
        // The listener is kept in a field because the reply comes later through onActivityResult,
        // not from send.
        uiListener = toUiListener(ListenerProxy.wrap(AuthListener.class, listener));
        send(activity, shareContent, uiListener);
        // Both paths return false, and the outcome reaches only the listener.
        return false;
    }

    protected void send(Activity activity, ShareContent shareContent, IUiListener listener) {
        Bundle params = new TencentShareParams(shareContent).toBundle();
        // The app's name is added on top of the bundle built from the share content.
        params.putString("appName", getAppName());
        tencent.shareToQQ(activity, params, listener);
    }

    private IUiListener toUiListener(final AuthListener listener) {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onResult(getShareMedia());
            }

            @Override
            public void onError(UiError error) {
                listener.onError(getShareMedia(), new Throwable(error.errorMessage));
            }

            @Override
            public void onCancel() {
                listener.onCancel(getShareMedia());
            }
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that arrive with no share in progress are ignored.
        if (uiListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        }
    }

    @Override
    protected void clearShareCallback() {
        uiListener = null;
    }
}
