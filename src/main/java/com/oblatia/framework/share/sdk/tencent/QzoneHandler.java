package com.oblatia.framework.share.sdk.tencent;

import android.app.Activity;

import com.oblatia.framework.share.sdk.ShareContent;
import com.tencent.tauth.IUiListener;

/**
 * QQ zone: as QQHandler, with TencentQzoneShareParams' bundle and QQ's zone share.
 */
public class QzoneHandler extends QQHandler {
    @Override
    public int getRequestCode() {
        return 10104;
    }

    @Override
    protected void send(Activity activity, ShareContent shareContent, IUiListener listener) {
        tencent.shareToQzone(activity, new TencentQzoneShareParams(shareContent).toBundle(), listener);
    }
}
