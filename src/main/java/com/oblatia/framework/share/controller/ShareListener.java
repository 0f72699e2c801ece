package com.oblatia.framework.share.controller;

import com.oblatia.framework.share.ShareType;

/**
 * Callbacks for one share attempt. Each one gets the platform type, so one listener can serve
 * several platforms.
 */
public interface ShareListener {
	/**
	 * 分享已调起
	 *
	 * @param type 平台分享类型
	 */
	void onStart(ShareType type);

	/**
	 * 分享编辑框消失
	 *
	 * @param type 平台分享类型
	 */
	void onEditViewDisappear(ShareType type);

	/**
	 * 分享成功
	 *
	 * @param type 平台分享类型
	 */
	void onSuccess(ShareType type);

	/**
	 * 分享失败
	 *
	 * @param type    平台分享类型
	 * @param errCode 错误码
	 * @param msg     错误信息
	 */
	void onFailed(ShareType type, int errCode, String msg);

}
