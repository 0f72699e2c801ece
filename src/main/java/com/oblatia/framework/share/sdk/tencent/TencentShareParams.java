/*
 * Builds the Bundle for a QQ share from the wrapped content. toBundle maps type 2 to req_type 5
 * with a local file, type 3 to req_type 1 with an image, types 4 and 5 to req_type 2 with audio,
 * and anything else to req_type 1. It then adds summary, target URL, title and the global cflag
 * and appName. It calls setTargetUrl on the content, so after a call the content's target URL may
 * differ from before.
 */
package com.oblatia.framework.share.sdk.tencent;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContentWrapper;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;
import com.oblatia.framework.share.sdk.media.ShareImage;

public class TencentShareParams extends ShareContentWrapper {

    public TencentShareParams(ShareContent base) {
        super(base);
    }

    /**
     * Same precedence as the Qzone version: web page before video, then media image URL, media
     * image object, then the content image. When the content has no target URL, the media URL also
     * becomes the target URL.
     */
    private void addMediaImageAndAudio(Bundle bundle) {
        ShareImage imageObject = null;
        String imageUrl = null;
        MeetyouediaObject meetyouediaObject = null;
        if (getWebPage() != null) {
            meetyouediaObject = getWebPage();
            imageObject = getWebPage().getImageObject();
            imageUrl = getWebPage().getImageUrl();
        } else if (getVideoObject() != null) {
            meetyouediaObject = getVideoObject();
            imageObject = getVideoObject().getImageObject();
            imageUrl = getVideoObject().getImageUrl();
        }

        if (imageUrl != null) {
            bundle.putString("imageUrl", imageUrl);
        } else if (imageObject != null) {
            if (imageObject.isUrl()) {
                bundle.putString("imageUrl", imageObject.getUrl());
            } else {
                bundle.putString("imageLocalUrl", imageObject.getFile().toString());
            }
        } else if (getImageObject() != null) {
            if (getImageObject().isUrl()) {
                bundle.putString("imageUrl", getImageObject().getUrl());
            } else {
                bundle.putString("imageLocalUrl", getImageObject().getFile().toString());
            }
        }
        if (meetyouediaObject != null && TextUtils.isEmpty(getTargetUrl())) {
            setTargetUrl(meetyouediaObject.getUrl());
        }


        if (meetyouediaObject != null) {
            bundle.putString("audio_url", meetyouediaObject.getUrl());
        }
    }

    /**
     * Always treats the image as a file, even if it is a URL image.
     */
    private void addLocalImage(Bundle bundle) {
        if (getImageObject() != null) {
            bundle.putString("imageLocalUrl", getImageObject().getFile().toString());
        }
    }

    /**
     * Despite its name, a non-URL image is written as imageLocalUrl.
     */
    private void addImageUrl(Bundle bundle) {
        if (getImageObject() != null) {
            if (getImageObject().isUrl()) {
                bundle.putString("imageUrl", getImageObject().getUrl());
            } else {
                bundle.putString("imageLocalUrl", getImageObject().getFile().toString());
            }

        }
    }


    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // 由分享类型得出QQ分享的req_type
        int shareType = getType();
        switch (shareType) {
            case 2:
                //本地分享
                addLocalImage(bundle);
                shareType = 5;
                break;
            case 3:
                addImageUrl(bundle);
                shareType = 1;
                break;
            case 4:
            case 5:
                //添加音频的url
                addMediaImageAndAudio(bundle);
                shareType = 2;
                break;
            default:
                shareType = 1;
                break;
        }
        bundle.putString("summary", getContent());
        bundle.putInt("req_type", shareType);
        // targetUrl为空时使用默认值
        if (TextUtils.isEmpty(getTargetUrl())) {
            // Written back into the content, so later reads of getTargetUrl return the app tag
            // too.
            setTargetUrl(getAppTag());
        }
        bundle.putString("targetUrl", getTargetUrl());

        if (!TextUtils.isEmpty(getTitle())) {
            bundle.putString("title", getTitle());
        } else {
            bundle.putString("title", getDefaultDesc());
        }

        // Only values 1 and 2 are forwarded; any other value leaves cflag out of the Bundle.
        if (ShareSdkConfig.cflag == 1) {
            bundle.putInt("cflag", 1);
        } else if (ShareSdkConfig.cflag == 2) {
            bundle.putInt("cflag", 2);
        }
        if (!TextUtils.isEmpty(ShareSdkConfig.appName)) {
            bundle.putString("appName", ShareSdkConfig.appName);
        }
        return bundle;
    }


    @Override
    public String getDefaultDesc() {
        return super.getDefaultDesc();
    }

    @Override
    public boolean isEmptyContent() {
        // When getShareType() returns 1 the content counts as empty whatever it holds; other
        // values defer to the wrapper.
        if (getShareType() == 1) {
            return true;
        }
        return super.isEmptyContent();
    }

}
