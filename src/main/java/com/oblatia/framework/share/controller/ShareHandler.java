/*
 * Abstract contract for a share flow: build share info for a platform from an activity, dispatch
 * the share, then fold a ShareResult back into share info.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;

public abstract class ShareHandler {
    /**
     * 生成分享信息
     */
    public abstract BaseShareInfo buildShareInfo(Activity activity, ShareType type, BaseShareInfo shareInfo);

    /**
     * 分发分享
     */
    public abstract void share(Activity activity, BaseShareInfo shareInfo);

    /**
     * 回调处理
     */
    public abstract BaseShareInfo processResult(ShareType type, BaseShareInfo shareInfo, ShareResult result);
}
