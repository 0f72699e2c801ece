/*
 * Douyin share controller that turns the share info into a ShareContent2 carrying the title, text,
 * link, hashtags, and the images or videos parsed from a JSON media list. It also turns off both
 * direct share and the share dialog. createCallback sets the static SSO flag from the share info
 * before delegating to the base class.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.media.ShareMediaVideo;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抖音分享
 */
public class DouyinShareController extends ShareController {

    public DouyinShareController(Activity activity, BaseShareInfo shareContent) {
        super(activity, shareContent);
    }

    @Override
    public ShareType getShareType() {
        return ShareType.DOUYIN;
    }

    /**
     * Uses the share info's own top title unless StringUtils.isNull reports it null, otherwise
     * falls back to the Douyin title resource.
     */
    protected String resolveTopTitle() {
        if (!StringUtils.isNull(shareInfo.getTopTitle())) {
            return shareInfo.getTopTitle();
        }
        return context.getResources().getString(R.string.share_title_douyin);
    }

    @Override
    protected boolean supportsDirectShare() {
        return false;
    }

    // 需要增加from后缀
    private String appendFromSuffix(String content) {
        // With patch-text-from set, the result is the content, the localized prefix, the from
        // value and a closing full-width parenthesis; for example "Hi" with from "X" gives "Hi" +
        // prefix + "X）". An empty from appends a single space instead.
        if (shareInfo.isPatchTextFrom()) {
            return content + (StringUtils.isEmpty(shareInfo.getFrom()) ? " " : FrameworkApplication.getApplication().getString(R.string.share_ShareSinaController_string_1) + shareInfo.getFrom() + "）");
        }
        return content;
    }

    @Override
    protected CommonCallback<String> createTextCallback() {
        return null;
    }

    @Override
    protected CommonCallback<String> createCallback() {
        // ssoEnabled is static, so this write holds for every later share until some code writes
        // it again. Direct shares turn it off, and all other cases turn it on, including a null
        // shareInfo.
        if (shareInfo != null && shareInfo.isDirectShare()) {
            ShareSdkConfig.ssoEnabled = false;
        } else {
            ShareSdkConfig.ssoEnabled = true;
        }
        return super.createCallback();
    }

    @Override
    protected ShareContent2 buildShareContent() {
        ShareContent2 result = new ShareContent2(new ShareContent());

        result.setTitle(shareInfo.getTitle());
        result.setContent(shareInfo.getContent());
        result.setTargetUrl(shareInfo.getUrl());
        result.setRequestTag(shareInfo.getHashtags());
        List<ImageObject2> imageList = new ArrayList<>();
        List<ShareMediaVideo> videoObjects = new ArrayList<>();
        boolean hasVideo = false;
        String mediaResources = shareInfo.getMediaResources();
        try {
            if (StringUtils.isNotEmpty(mediaResources)) {
                // Expects an array of objects with type, url and coverUrl. For
                // [{"type":4,"url":"v","coverUrl":"c"},{"type":1,"url":"p"}] the result is one
                // video with a cover and one image.
                JSONArray jsonArray = new JSONArray(mediaResources);
                for (int i = 0, count = jsonArray.length(); i < count; i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    int type = jsonObject.optInt("type");
                    String url = jsonObject.optString("url");
                    String coverUrl = jsonObject.optString("coverUrl");
                    jsonObject.optString("coverID");
                    // type为4表示视频，其余按图片处理
                    if (type == 4) {
                        // Entries with an empty url are skipped in both branches, so they add
                        // nothing.
                        if (StringUtils.isNotEmpty(url)) {
                            ShareMediaVideo video = new ShareMediaVideo(url);
                            if (StringUtils.isNotEmpty(coverUrl)) {
                                video.setCoverImage(new ImageObject2(AppContextHolder.getContext(), coverUrl));
                            }
                            videoObjects.add(video);
                            hasVideo = true;
                        }
                    } else {
                        if (StringUtils.isNotEmpty(url)) {
                            imageList.add(new ImageObject2(AppContextHolder.getContext(), url));
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A malformed array or a non-object element ends parsing here, and the items gathered
            // before it are still used below.
            e.printStackTrace();
        }
        // The image list is always set, even when empty, while the video list is set only if at
        // least one video with a URL was found.
        result.setImageObjects(imageList);
        if (hasVideo) {
            result.setVideoObjects(videoObjects);
        }
        return result;
    }

    @Override
    boolean shouldShowDialog() {
        return false;
    }
}
