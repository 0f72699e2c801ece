/*
 * Builds WX friends share content with the same fields as the circles controller. It adds a mini
 * program object when info supplies a path, and fails the availability check with code 400 when
 * getWechatInstalled reports false.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.media.ShareMediaMiniProgram;

public class WxFriendsController extends ImageShareController {
	public WxFriendsController(Activity activity, BaseShareInfo info) {
		super(activity, info);
	}

	/**
	 * 附加小程序分享
	 *
	 * @param shareContent shareContent
	 */
	private void attachMiniProgram(ShareContent2 shareContent) {
		// A null info or an empty mini program path skips the attachment, and the content goes out
		// without a mini program.
		if (info == null || TextUtils.isEmpty(info.getMiniProgramPath())) {
			return;
		}
		// Copies the id, path, program type and 128k image-limit flag from info into the mini
		// program object.
		ShareMediaMiniProgram miniProgram = new ShareMediaMiniProgram();
		miniProgram.setMiniProgramId(info.getMiniProgramId());
		miniProgram.setPath(info.getMiniProgramPath());
		miniProgram.setMiniProgramType(info.getMiniProgramType());
		miniProgram.setImageLimit128k(info.isMiniImageLimit128k());
		shareContent.setObject(miniProgram);
	}

	@Override
	public CommonCallback<Boolean> checkAvailability() {
		// Same check as the circles controller, but with this controller's own message resource.
		CommonCallback<Boolean> callback = super.checkAvailability();
		if (!SocialService.getInstance().getWechatInstalled(activity)) {
			callback.setSuccess(false);
			callback.setMessage(FrameworkApplication.getApplication().getString(R.string.share_ShareWxFriendsController_string_1));
			callback.setCode(400);
		}
		return callback;
	}

	@Override
	protected ShareContent2 createShareContent() {
		ShareContent2 shareContent = new ShareContent2(new ShareContent());
		shareContent.setTitle(info.getTitle());
		shareContent.setContent(info.getContent());
		shareContent.setTargetUrl(info.getUrl());
		shareContent.setSsoEnabled(info.isShareWXImgSource());
		shareContent.setShareType(info.getShareMediaType());
		attachExtras(shareContent);
		// Runs after attachExtras, so the mini program's setObject is the last object set on this
		// content.
		attachMiniProgram(shareContent);
		return shareContent;
	}

	@Override
	public ShareType getShareType() {
		return ShareType.WX_FRIENDS;
	}
}
