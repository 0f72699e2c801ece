/*
 * Builds WX circles share content and blocks sharing when getWechatInstalled reports false. Images
 * loaded through the parent class have their transparency flattened onto white.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;

public class WxCirclesController extends ImageShareController {
	public WxCirclesController(Activity activity, BaseShareInfo info) {
		super(activity, info);
	}

	@Override
	public CommonCallback<Boolean> checkAvailability() {
		CommonCallback<Boolean> callback = super.checkAvailability();
		if (!SocialService.getInstance().getWechatInstalled(activity)) {
			callback.setSuccess(false);
			callback.setMessage(FrameworkApplication.getApplication().getString(R.string.share_ShareWxCirclesController_string_1));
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
		// The SSO flag on this content comes from info's isShareWXImgSource, not from the global
		// ShareSdkConfig flag that the Sina and Xhs controllers set.
		shareContent.setSsoEnabled(info.isShareWXImgSource());
		shareContent.setShareType(info.getShareMediaType());
		attachExtras(shareContent);
		return shareContent;
	}

	@Override
	public ShareType getShareType() {
		return ShareType.WX_CIRCLES;
	}
}
