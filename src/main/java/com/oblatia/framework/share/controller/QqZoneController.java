/*
 * Builds QQ Zone share content from BaseShareInfo and keeps title and content whatever the media
 * type. It also provides a top title with a resource fallback and a helper that hides the third
 * entry of a view array.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.share.R;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.sdk.core.StringUtils;

public class QqZoneController extends BaseShareController {
	public QqZoneController(Activity activity, BaseShareInfo info) {
		super(activity, info);
	}

	/**
	 * Uses info's top title unless StringUtils.isNull reports it null; otherwise it uses the
	 * share_title_qqzone string.
	 */
	protected String resolveTopTitle() {
		return !StringUtils.isNull(info.getTopTitle())? info.getTopTitle() :
				activity.getResources().getString(R.string.share_title_qqzone);
	}

	@Override
	protected ShareContent2 createShareContent() {
		ShareContent2 shareContent = new ShareContent2(new ShareContent());
		shareContent.setTitle(info.getTitle());
		shareContent.setContent(info.getContent());
		if (StringUtils.isNotNull(info.getUrl())) {
			shareContent.setTargetUrl(info.getUrl());
		}
		shareContent.setShareType(info.getShareMediaType());
		attachExtras(shareContent);
		return shareContent;
	}

	@Override
	public ShareType getShareType() {
		return ShareType.QQ_ZONE;
	}

	/**
	 * Expects index 2 to hold a TextView; a shorter array or another view type throws.
	 */
	public void hideThirdView(View[] views) {
		TextView viewTextView = (TextView) views[2];
		viewTextView.setVisibility(View.GONE);
	}

	int getMaxContentLength() {
		return 160;
	}
}
