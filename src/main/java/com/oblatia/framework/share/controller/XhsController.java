/*
 * Builds XHS share content from BaseShareInfo: title, content, hashtags and URL, plus images and
 * videos parsed from the JSON mediaResources string. Like the Sina controller, it needs no login,
 * is not editable and opens no editor. doShare sets the global ShareSdkConfig SSO flag from the
 * direct-share setting before delegating.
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

public class XhsController extends ShareController {

    public XhsController(Activity activity, BaseShareInfo info) {
        super(activity, info);
    }

    private String appendFromText(String content) {
        if (info.isPatchTextFrom()) {
            String append = StringUtils.isEmpty(info.getFrom()) ?
                    " " : FrameworkApplication.getApplication().getString(R.string.share_ShareSinaController_string_1) + info.getFrom() + "）";
            content += append;
        }
        return content;
    }

    @Override
    protected CommonCallback<String> doShare() {
        // The static flag persists for later shares, and a null info leaves SSO enabled.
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
        shareContent.setContent(content);
        // 设置话题
        shareContent.setRequestTag(info.getHashtags());
        shareContent.setTargetUrl(info.getUrl());
        // The image list is always set on the content, even when empty. The video list is set only
        // when at least one video was added.
        List<ImageObject2> imageObjects = new ArrayList<>();
        // 视频
        List<ShareMediaVideo> videos = new ArrayList<>();
        boolean isVideo = false;
        // 解析 global mediaResource
        try {
            // Each array entry supplies type, url and coverUrl, and an entry is used only when its
            // url passes StringUtils.isNotNull.
            String mediaStr = info.getMediaResources();
            if (StringUtils.isNotNull(mediaStr)) {
                JSONArray jsonArray = new JSONArray(mediaStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    // optInt yields 0 and optString an empty string for missing keys, so absent
                    // fields fall through to the checks below.
                    int type = object.optInt("type");
                    String url = object.optString("url");
                    String coverUrl = object.optString("coverUrl");
                    String coverID = object.optString("coverID");
                    // Type 4 becomes a video whose thumbnail is the cover URL when present; every
                    // other type becomes an image.
                    if (type == 4) { // 添加视频
                        if (StringUtils.isNotNull(url)) {
                            ShareMediaVideo shareMediaVideo = new ShareMediaVideo(url);
                            if (StringUtils.isNotNull(coverUrl)) {
                                // Media images are built with the application context from
                                // AppContextHolder, not with the activity.
                                ImageObject2 imageObject = new ImageObject2(AppContextHolder.getContext(), coverUrl);
                                shareMediaVideo.setThumb(imageObject);
                            }
                            videos.add(shareMediaVideo);
                            isVideo = true;
                        }
                    } else {
                        if (StringUtils.isNotNull(url)) {
                            ImageObject2 imageObject = new ImageObject2(AppContextHolder.getContext(), url);
                            imageObjects.add(imageObject);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Malformed JSON or any other exception ends parsing early, and media collected before
            // the failure is still put on the content.
            e.printStackTrace();
        }

        // 添加图片
        shareContent.setImageObjects(imageObjects);
        if (isVideo) {
            // 如果有视频
            shareContent.setVideoObjects(videos);
        }
        // attachExtras is not called here, unlike the other content builders in this package.
        return shareContent;
    }

    @Override
    boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean isEditable() {
        return false;
    }

    /**
     * Falls back to the share_title_xhs string when StringUtils.isNull reports info's top title
     * null.
     */
    protected String resolveTopTitle() {
        return !StringUtils.isNull(info.getTopTitle()) ? info.getTopTitle() :
                activity.getResources().getString(R.string.share_title_xhs);
    }

    @Override
    protected CommonCallback<String> openEditor() {
        return null;
    }

    @Override
    public ShareType getShareType() {
        return ShareType.XHS;
    }

}
