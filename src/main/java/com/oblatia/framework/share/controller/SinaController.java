/*
 * Prepares Sina shares. The controller needs no login, is not editable and opens no editor.
 * doShare sets the global SSO flag from info's direct-share setting before delegating.
 * createShareContent fills title, content, URL and the image-source and compressor flags.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.os.AsyncTask;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.sdk.core.StringUtils;

public class SinaController extends ShareController {
    private AsyncTask asyncTask;

    public SinaController(Activity activity, BaseShareInfo info) {
        super(activity, info);
    }

    /**
     * When patchTextFrom is set, appends a single space if from is empty; otherwise it appends the
     * resource string, the from value and a full-width closing parenthesis. When the flag is off,
     * content is returned unchanged.
     */
    private String appendFromText(String content) {
        if (info.isPatchTextFrom()) {
            String append = StringUtils.isEmpty(info.getFrom()) ?
                    " " : FrameworkApplication.getApplication().getString(R.string.share_ShareSinaController_string_1) + info.getFrom() + "）";
            content += append;
        }
        return content;
    }

    @Override
    boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    protected String resolveTopTitle() {
        return !StringUtils.isNull(info.getTopTitle()) ? info.getTopTitle() :
            activity.getResources().getString(R.string.share_title_sina);
    }

    /**
     * 1024 * 1024, which is 1048576 bytes.
     */
    long maxImageBytes = 1024 * 1024;

    @Override
    protected CommonCallback<String> openEditor() {
        return null;
    }

    @Override
    protected CommonCallback<String> doShare() {
        // ShareSdkConfig.ssoEnabled is static, so this setting stays in effect for later shares
        // until another controller sets it. A null info enables SSO.
        if (info != null && info.isDirectShare()) {
            ShareSdkConfig.ssoEnabled = false;
        } else {
            ShareSdkConfig.ssoEnabled = true;
        }
        return super.doShare();
    }

    @Override
    protected ShareContent2 createShareContent() {
        ShareContent2 shareContent = new ShareContent2(new ShareContent());
        shareContent.setTitle(info.getTitle());
        String content = info.getContent();
        // For fromType 1 the content is the title alone, and no from text is appended.
        if (info.getFromType() == 1) { // 仅分享标题
            shareContent.setContent(info.getTitle());
        } else {
            shareContent.setContent(appendFromText(content));
        }
        shareContent.setTargetUrl(info.getUrl());
        shareContent.setDirectShare(info.isShareWBImgSource());
        shareContent.setSaveLocal(info.isUseNewCompressor());

        attachExtras(shareContent);
        return shareContent;
    }

    int getMaxContentLength() {
        return 280;
    }

    @Override
    public ShareType getShareType() {
        return ShareType.SINA;
    }

}
