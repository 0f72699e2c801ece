package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Hook pair. createInfo edits the info before a share starts, and adjustInfoForResult edits it
 * once a result arrives. Each returns the info to use from then on.
 */
public abstract class ShareInfoProcessor {
	/**
	 * 分享信息初始化处理
	 *
	 * @param shareType type of the platform
	 * @param info      the share info
	 * @param activity
	 * @return edited share info
	 */
	public abstract BaseShareInfo createInfo(Activity activity, ShareType shareType, BaseShareInfo info);

	/**
	 * 接口返回处理
	 *
	 * @param shareType type of the platform
	 * @param info      the share info
	 * @param result    the share's result
	 * @return edited share info
	 */
	public abstract BaseShareInfo adjustInfoForResult(ShareType shareType, BaseShareInfo info, ShareResult result);
}
