/*
 * Wraps DingTalk's share SDK as a platform handler. initShare builds the IDDShareApi from the
 * platform's app key, and isInstalled and isSupported both ask that API, so both are false until
 * initShare has run. share keeps the wrapped listener in a field so that whatever relays
 * DingTalk's reply can fetch it through getShareListener, and clearShareCallback drops it.
 */
package com.oblatia.framework.share.sdk.dingtalk;

import android.content.Context;

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory;
import com.android.dingtalk.share.ddsharemodule.IDDShareApi;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.ListenerProxy;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;

/**
 * DingTalk, on its share SDK. The app does not share to DingTalk (DingTalkShare is switched off),
 * so a share is refused; the listener of that share still hears DingTalk's answer, which
 * IDDShareActivity relays.
 */
public class QuavolixDingTalkHandler extends PlatformHandler {
    private IDDShareApi shareApi;
    private AuthListener shareListener;

    @Override
    public void initShare(Context context, PlatformConfig.Platform config) {
        super.initShare(context, config);
        // A null config gives the API a null app key instead of failing here.
        shareApi = DDShareApiFactory.createDDShareApi(appContext, config != null ? config.appKey : null, true);
    }

    public IDDShareApi getShareApi() {
        return shareApi;
    }

    public AuthListener getShareListener() {
        return shareListener;
    }

    @Override
    public boolean isInstalled() {
        return shareApi != null && shareApi.isDDAppInstalled();
    }

    @Override
    public boolean isSupported() {
        return shareApi != null && shareApi.isDDSupportAPI();
    }

    @Override
    public boolean share(ShareContent shareContent, AuthListener listener) {
        // The listener is stored before the install check, so even the not-installed error goes
        // through the wrapped listener, and getShareListener returns it.
        shareListener = ListenerProxy.wrap(AuthListener.class, listener);
        if (!isInstalled()) {
            shareListener.onError(SHARE_MEDIA.DINGTALK, new Throwable(AppContextHolder.getContext().getString(R.string.share_not_installed, "钉钉")));
            return false;
        }
        // The base handler gets the wrapped listener, not the caller's.
        return super.share(shareContent, shareListener);
    }

    @Override
    protected void clearShareCallback() {
        shareListener = null;
    }
}
