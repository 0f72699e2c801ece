/*
 * Builds the Bundle for a Qzone share. toBundle maps the content type to a req_type, adds image
 * and audio fields through the two helpers, then rewraps the single imageUrl and imageLocalUrl
 * strings as string lists. useLocalImage is reset and set inside toBundle and read both by
 * addLocalImageFallback and by isUseLocalImage, so the getter reflects the last toBundle call.
 */
package com.oblatia.framework.share.sdk.tencent;

import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;
import com.oblatia.framework.share.sdk.media.ShareImage;

import java.util.ArrayList;

public class TencentQzoneShareParams extends TencentShareParams{
    private boolean useLocalImage = false;
    public TencentQzoneShareParams(ShareContent base) {
        super(base);
    }

    @Override
    public String getDefaultDesc() {
        return super.getDefaultDesc();
    }

    /**
     * The web page wins over the video as the media source. For the image, the media's image URL
     * wins over its image object, which wins over the content's own image. For example, a web page
     * with imageUrl "u" yields imageUrl "u" even if the content also has an image.
     */
    private void addMusicMedia(Bundle params) {
        String imageUrl = null;
        ShareImage imageObject = null;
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
            params.putString("imageUrl", imageUrl);
        } else if (imageObject != null) {
            if (imageObject.isUrl()) {
                params.putString("imageUrl", imageObject.getUrl());
            } else {
                params.putString("imageLocalUrl", imageObject.getFile().toString());
            }
        } else if (getImageObject() != null) {
            if (getImageObject().isUrl()) {
                params.putString("imageUrl", getImageObject().getUrl());
            } else {
                params.putString("imageLocalUrl", getImageObject().getFile().toString());
            }
        }

        // audio_url is the media object's own URL, whether it came from the web page or the video.
        if (meetyouediaObject != null) {
            params.putString("audio_url", meetyouediaObject.getUrl());
        }
    }

    /**
     * With useLocalImage set, only a file path is added, and nothing is added when the image has
     * no file. Otherwise a URL image goes to imageUrl and any other image to imageLocalUrl.
     */
    private void addLocalImageFallback(Bundle bundle) {
        if(useLocalImage) {
            if (getImageObject() != null
                    && getImageObject().getFile() != null){
                bundle.putString("imageLocalUrl", getImageObject().getFile().toString());
            }
        } else if (getImageObject() != null){
            if(getImageObject().isUrl()) {
                bundle.putString("imageUrl", getImageObject().getUrl());
            } else {
                bundle.putString("imageLocalUrl", getImageObject().getFile().toString());
            }

        }
    }


    @Override
    public Bundle toBundle() {
        Bundle params = new Bundle();
        String content = getContent();
        // Reset first so a value from an earlier call cannot carry over.
        useLocalImage = false;
        // 由分享类型得出QQ空间分享的req_type
        int shareType = getType();
        switch (shareType) {
            case 1:
                // Type 1 tests only for null, so an empty target URL still gives req_type 1. Types
                // 2 and 3 below treat empty as missing.
                if (getTargetUrl() == null) {
                    shareType = 3;
                    useLocalImage = true;
                    addLocalImageFallback(params);
                } else {
                    shareType = 1;
                    addLocalImageFallback(params);
                }
                break;
            case 2:
            case 3:
                if (TextUtils.isEmpty(getTargetUrl())) {
                    shareType = 3;
                    useLocalImage = true;
                } else {
                    shareType = 1;
                }
                addLocalImageFallback(params);
                break;
            // Types 4 and 5 both become req_type 2 with an audio URL.
            case 4:
            case 5:
                shareType = 2;
                //添加音频的url
                addMusicMedia(params);
                break;
            // Other types get req_type 1 and no image fields.
            default:
                shareType = 1;
                break;
        }

        params.putString("summary", content);
        // Both lists are always present. A single "a.png" becomes ["a.png"], and an absent or
        // empty value becomes an empty list.
        ArrayList<String> tmpImg = new ArrayList<String>();
        String imageUrl = params.getString("imageUrl");
        params.remove("imageUrl");
        if(!TextUtils.isEmpty(imageUrl)) {
            tmpImg.add(imageUrl);
        }
        params.putStringArrayList("imageUrl", tmpImg);

        tmpImg = new ArrayList<String>();
        imageUrl = params.getString("imageLocalUrl");
        params.remove("imageLocalUrl");
        if(!TextUtils.isEmpty(imageUrl)) {
            tmpImg.add(imageUrl);
        }
        params.putStringArrayList("imageLocalUrl", tmpImg);
        params.putInt("req_type", shareType);
        // An empty title falls back to the default description.
        params.putString("title", TextUtils.isEmpty(getTitle()) ? getDefaultDesc() : getTitle());
        // Stored as-is, so it may be null or empty.
        params.putString("targetUrl", getTargetUrl());

        return params;
    }

    public boolean isUseLocalImage() {
        return useLocalImage;
    }
}
