/*
 * Declares the navigation actions an app implementation provides: opening community, topic, skin,
 * expression, web view, sale, login and message screens, and recording bound QQ and Sina Weibo
 * user names. It also receives activity lifecycle events. NavigatorHolder forwards its calls to
 * one implementation of this interface, so callers in this module reach those screens only through
 * these methods.
 */
package com.oblatia.app.common.navigation;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.callback.IntResultCallback;
import com.oblatia.framework.ui.model.CommunityBannerModel;

@Deprecated
public abstract interface AppNavigator {
	public abstract void jumpCommunityHelp(final Context context, final int pageId);

    public abstract void jumpCommunityBlock(final Context context, final int forumKey);

	public abstract void jumpTopicDetailActivity(final Context context, String url, int tag);

	public abstract void jumpSpecialTopicActivity(final Context context, final int unreadNum, final int pageId);

	public abstract void jumpCommunityRank(final Context context, String url);

	public abstract void jumpToMessage(Context paramContext);

	public abstract void jumpToLogin(Context context,boolean fromLogout);

	public abstract void jumpToSkinDetailActivity(final Context context, boolean noNeedRequest, int tab, int id, int requestCode);

	public abstract void jumpToFeedBackActivity(final Context context);

	public abstract void jumpToExpressionActivity(final Context context);

	public abstract void jumpToNewSkinFragmentActivity(final Context context, int jumpType);

	public abstract void jumpToExpressionDetailActivity(final Context context, int fid);

	public abstract void jumpToUseUcoinActivity(final Context context);

	public abstract void jumpTodaySaleActivityNoTab(Context paramContext, int paramInt, String paramString);

	/**
	 * callback receives an int; per NavigatorHolder's documentation it carries the resultCode of
	 * the page returned from.
	 */
	public abstract void jumpToWebview(Context paramContext, String url, String title, boolean flag, IntResultCallback callback);

	public abstract void jumpTodaySaleActivityNoTabHasBtn(Context paramContext);
	public abstract void handleBannerItemClick(Context context, CommunityBannerModel dataBean, String parentTag);

	// 绑定 QQ
	public abstract void setBindingQQUserName(Context paramContext, String paramString);

	// 绑定新浪微博
	public abstract void setBindingSinaUserName(Context paramContext, String paramString);

	/**
	 * NavigatorHolder calls this without a try block, so exceptions thrown here reach its caller.
	 */
	public abstract void backToMainActivity(Context context);

	/**
	 * NavigatorHolder calls this inside a try block, so any Exception thrown here is printed and
	 * not passed on.
	 */
	public abstract void hideWMMsg(Activity activity);

	/**
	 * activity生命周期事件通知
	 * @param activity
	 */
	public abstract void activityOnResume(Activity activity,boolean isFloatRefresh);
	public abstract void activityOnRestart(Activity activity);
	public abstract void activityOnStop(Activity activity);

}
