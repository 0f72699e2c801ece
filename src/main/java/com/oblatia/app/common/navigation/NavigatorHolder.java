/*
 * Holds one process-wide AppNavigator and forwards navigation and lifecycle calls to it. The
 * navigator starts out null and changes only through setNavigator; while it is null, every
 * forwarding method does nothing. The three lifecycle notifiers and hideWMMsg catch any Exception
 * from the navigator and print its stack trace. The jump, banner, back-to-main and binding methods
 * let exceptions reach the caller.
 */
package com.oblatia.app.common.navigation;

import android.app.Activity;
import android.content.Context;

import com.oblatia.framework.ui.callback.IntResultCallback;
import com.oblatia.framework.ui.model.CommunityBannerModel;

/**
 * 用于处理跳转
 *
 */
@Deprecated
public class NavigatorHolder{

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static NavigatorHolder instance;
    /**
     * Read afresh on every forwarding call, so a later setNavigator takes effect on the next call.
     */
    private AppNavigator navigator;

    /**
     * Synchronization makes concurrent first calls share one instance instead of each creating its
     * own.
     */
    public static synchronized NavigatorHolder getInstance() {
        if (instance == null) {
            instance = new NavigatorHolder();
        }
        return instance;
    }

	/**
	 * activity生命周期事件
	 * @param context
	 */
	public void notifyActivityRestart(Activity context){
		// Exceptions from the navigator are caught and only printed, so a failing handler does not
		// propagate to the caller.
		try {
			if(navigator!=null){
				navigator.activityOnRestart(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * activity生命周期事件
	 * @param context
	 */
	public void notifyActivityResume(Activity context, boolean isFloatRefresh){
		// isFloatRefresh is passed through unchanged; failures are caught and printed as in the
		// other lifecycle notifiers.
		try {
			if(navigator!=null){
				navigator.activityOnResume(context,isFloatRefresh);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * activity生命周期事件
	 * @param context
	 */
	public void notifyActivityStop(Activity context){
		// Same catch-and-print handling as the restart and resume notifiers.
		try {
			if(navigator!=null){
				navigator.activityOnStop(context);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Unlike the lifecycle notifiers, there is no try block here, so exceptions thrown by the
     * navigator reach the caller.
     */
    public void backToMainActivity(Context context) {
        if(navigator!=null){
            navigator.backToMainActivity(context);
        }
    }

    /**
     * The third argument is named url here, but it fills the navigator's parentTag parameter.
     */
    public void handleBannerItemClick(Context context, CommunityBannerModel bannerModel, String url) {
        if(navigator!=null){
            navigator.handleBannerItemClick(context,bannerModel,url);
        }
    }

	public void hideWMMsg(Activity activity) {
		// Wrapped like the lifecycle notifiers: exceptions from the navigator are printed, not
		// thrown.
		try {
			if(navigator!=null){
				navigator.hideWMMsg(activity);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * 跳转论坛专区
     *
     * @param context
     * @param forumKey
     */
	public void jumpToCommunityBlock(final Context context,
                                     final int forumKey) {
        if(navigator!=null){
            navigator.jumpCommunityBlock(context,forumKey);
        }
    }

	/**
	 * 跳转论坛帮助页
	 *
	 * @param context
	 * @param type
	 */
	public void jumpToCommunityHelp(final Context context,
                                    final int type) {
		// type fills the navigator's pageId parameter.
		if(navigator!=null){
            navigator.jumpCommunityHelp(context,type);
        }
	}

	/**
     * 跳转论坛排行榜
     *
     * @param context
     */
    public void jumpToCommunityRank(final Context context, String url) {
        if(navigator!=null){
            navigator.jumpCommunityRank(context,url);
        }
    }

    /**
     * 跳转专题帖列表
     *
     * @param context
     * @param pageId
     * @param from
     */
    public void jumpToSpecialTopic(final Context context, final int pageId, final int from) {
        // Arguments are passed by position, so pageId becomes the navigator's unreadNum and from
        // becomes its pageId.
        if(navigator!=null){
            navigator.jumpSpecialTopicActivity(context,pageId, from);
        }
    }

    /**
     * 跳转表情
     *
     * @param context
     */
    public void jumpToExpression(final Context context) {
        if(navigator!=null){
            navigator.jumpToExpressionActivity(context);
        }
    }

	/**
	 * 跳转表情详情
	 *
	 * @param context
	 * @param fid
	 */
	public void jumpToExpressionDetail(final Context context, int fid) {
		if(navigator!=null){
			navigator.jumpToExpressionDetailActivity(context,fid);
		}
	}

	/**
	 * 跳转意见反馈
	 *
	 * @param context
	 */
	public void jumpToFeedBack(final Context context) {
		if(navigator!=null){
			navigator.jumpToFeedBackActivity(context);
		}
	}

	/**
	 * 跳转皮肤界面
	 * @param context
	 * @param jumpType
	 */
	public void jumpToNewSkinFragment(final Context context, int jumpType) {
		if(navigator!=null){
			navigator.jumpToNewSkinFragmentActivity(context,jumpType);
		}
	}

	/**
	 * 跳转皮肤详情
	 * @param context
	 * @param noNeedRequest
	 * @param type
	 * @param id
	 * @param requestCode
	 */
	public void jumpToSkinDetail(Context context, boolean noNeedRequest, int type, int id, int requestCode) {
		if(navigator!=null){
			// type is passed as the navigator's tab argument.
			navigator.jumpToSkinDetailActivity(context,noNeedRequest,type,id,requestCode);
		}
	}

	/**
	 * 使用U币
	 * @param context
	 */
	public void jumpToUseUcoin(final Context context) {
		if(navigator!=null){
			navigator.jumpToUseUcoinActivity(context);
		}
	}

	/**
	 * 跳转网页
	 * @param context
	 * @param url
	 * @param title
	 * @param show_share
	 * @param callback 回去页面resultCode的回调
	 */
	public void jumpToWebview(Context context, String url, String title, boolean show_share, IntResultCallback callback) {
		if(navigator!=null){
			// show_share is passed as the flag argument. With no navigator set, nothing runs and
			// callback is never invoked, so a caller waiting on it gets no result.
			navigator.jumpToWebview(context,url,title,show_share,callback);
		}
	}

	/**
	 * 到折扣列表界面
	 * @param context
	 * @param type
	 * @param requestCode
	 */
	public void jumpToTodaySaleNoTab(Context context, int type, String requestCode) {
		// requestCode is a String and reaches the navigator as its paramString argument.
		if(navigator!=null){
			navigator.jumpTodaySaleActivityNoTab(context,type,requestCode);
		}
	}
	public void jumpToTodaySaleNoTabWithButton(Context context) {
		if(navigator!=null){
			navigator.jumpTodaySaleActivityNoTabHasBtn(context);
		}
	}

    public void jumpToTopicDetail(Context context, String url, int tag) {
        if(navigator!=null){
		   navigator.jumpTopicDetailActivity(context,url,tag);
		}
    }

    /**
     * 跳转登陆
     * @param context
     */
    public void jumpToLogin(final Context context,boolean fromLogout) {
        if(navigator!=null){
            navigator.jumpToLogin(context,fromLogout);
        }
    }
    /**
     * 跳转消息中心
     * @param context
     */
    public void jumpToMessage(final Context context) {
        if(navigator!=null){
            navigator.jumpToMessage(context);
        }
    }

	/**
	 * Replaces any earlier navigator; passing null makes every forwarding method a no-op again.
	 */
	public void setNavigator(AppNavigator navigator)
	{
		this.navigator = navigator;
	}

	/**
	 * The QQ name is forwarded as is; with no navigator set it is dropped.
	 */
	public void setBindingQQUserName(Context context, String qqName){
		if(navigator!=null){
			navigator.setBindingQQUserName(context,qqName);
		}
	}

	/**
	 * The Sina Weibo name is forwarded as is; with no navigator set it is dropped.
	 */
	public void setBindingSinaUserName(Context context, String sinaName){
		if(navigator!=null){
			navigator.setBindingSinaUserName(context,sinaName);
		}
	}

}
