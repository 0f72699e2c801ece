/*
 * Builds SMS share content from BaseShareInfo and folds the target URL into the message text.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.sdk.core.StringUtils;

public class SmsController extends BaseShareController {
	public SmsController(Activity activity, BaseShareInfo info) {
		super(activity, info);
	}

	@Override
	protected ShareContent2 createShareContent() {
		ShareContent2 shareContent = new ShareContent2(new ShareContent());
		shareContent.setTitle(info.getTitle());
		shareContent.setContent(info.getContent());
		shareContent.setTargetUrl(info.getUrl());
		// The URL is joined onto the content through StringUtils.concat only when it is not blank.
		// It also stays set as the target URL, and the content stays as given when the URL is
		// blank.
		if (!StringUtils.isBlank(shareContent.getTargetUrl())) {
			shareContent.setContent(StringUtils.concat(shareContent.getContent(), shareContent.getTargetUrl()));
		}
		attachExtras(shareContent);
		return shareContent;
	}

	@Override
	public ShareType getShareType() {
		return ShareType.SMS;
	}
}
