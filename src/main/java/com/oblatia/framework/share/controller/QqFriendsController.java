/*
 * Builds QQ friends share content from BaseShareInfo. It sets title, content, the target URL when
 * present and the media type, then adds the extras from attachExtras.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.sdk.core.StringUtils;

public class QqFriendsController extends BaseShareController {
    public QqFriendsController(Activity activity, BaseShareInfo info) {
        super(activity, info);
    }

    @Override
    protected ShareContent2 createShareContent() {
        ShareContent2 shareContent = new ShareContent2(new ShareContent());
        shareContent.setTitle(info.getTitle());
        shareContent.setContent(info.getContent());
        // When the media type is 1, title and content are cleared after being set, so only the
        // URL, the media type and the extras carry over.
        if (info.getShareMediaType() == 1) {
            shareContent.setTitle("");
            shareContent.setContent("");
        }
        if (StringUtils.isNotNull(info.getUrl())) {
            shareContent.setTargetUrl(info.getUrl());
        }
        shareContent.setShareType(info.getShareMediaType());
        attachExtras(shareContent);
        return shareContent;
    }

    @Override
    public ShareType getShareType() {
        return ShareType.QQ_FRIENDS;
    }
}
