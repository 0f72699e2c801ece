/*
 * Answers account queries from the community module, taking the avatar URL from the user photo
 * manager and the VIP flag from account preferences.
 */
package com.velmefen.seeyou.account.protocol.impl;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.summer.Protocol;

/**
 * 社区调用账号服务
 */
@Protocol("AccountForCommunity")
public class AccountForCommunitySub {
	// 社区需要用户头像
	public String getUserAvatar() {
		return UserPhotoManager.getInstance().getAvatarUrl(
				AppContextHolder.getContext());
	}

	// 获取是否VIP用户
	public boolean isVip() {
		return AccountPrefs.getInstance(AppContextHolder.getContext()).isVip();
	}

}
