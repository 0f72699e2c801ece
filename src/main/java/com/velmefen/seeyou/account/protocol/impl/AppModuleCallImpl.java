/*
 * Gives other modules access to account features: a feedback page intent, a stored walk
 * phone-binding skip flag, the account protocol page, and a temporary token.
 */
package com.velmefen.seeyou.account.protocol.impl;

import android.content.Context;
import android.content.Intent;

import com.velmefen.seeyou.account.launcher.QuavolixAccountLauncher;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.oblatia.framework.summer.Protocol;

/**
 * 其他模块调用账号服务
 */
@Protocol("appCallAccount")
public class AppModuleCallImpl {
	/**
	 * 跳转到反馈页面
	 */
	public Intent getFeedBackActivityIntent(Context context) {
		return FeedBackActivity.getNotifyIntent(context);
	}

	/**
	 * 获取 判断微动绑定手机号是否跳过标志位
	 */
	public boolean getHasWalkBingPhone(Context context){
		// Reads the same preference flag that setHasWalkBingPhone writes.
		return AccountPrefs.getInstance(context).hasWalkBindPhone();
	}
	/**
	 * 设置 微动绑定手机号是否跳过标志位
	 */
	public void setHasWalkBingPhone(Context context,boolean hasBinding){
		 AccountPrefs.getInstance(context).setWalkBindPhone(hasBinding);
	}

	/**
	 * 跳转到账号协议
	 */
	public void jumpToQuavolixAccountProtocol() {
		QuavolixAccountLauncher.getInstance().jumpToAccountProtocol();
	}

	/**
	 * 获取临时token
	 */
	public String getTemToken(Context context) {
		// Returns an empty string, not null, when no temporary token has been stored.
		return AccountPrefs.getInstance(context).getString("token_temp", "");
	}
}
