package com.oblatia.framework.ui.protocol;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewEvent;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.webview.WebViewParamsExtra;
import com.oblatia.framework.ui.webview.WebViewParamsTrans;
import com.oblatia.framework.ui.webview.WebViewToolParams;
import com.oblatia.framework.ui.webview.WebViewTransActivity;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.statusbar.StatusBarHelper;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.LogUtils;
import org.greenrobot.eventbus.EventBus;
import com.tencent.smtt.sdk.WebView;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * Entry points for web protocol calls. Each page handler either hands a dilution URL to the router
 * or builds WebViewParams and opens WebViewActivity or WebViewTransActivity. Flags arrive as ints
 * where 1 means "on", unless a handler inverts them.
 */
public class ProtocolWebViewImp extends ProtocolWebBaseImp {

	/**
	 * This is read once, when the object is created. While it is null, the page-opening handlers
	 * return without doing anything.
	 */
	private Context mContext = AppContextHolder.getContext();

	public void handleUserInfoYouBiSigned() {
		LogUtils.info("ProtocolWebViewImp", "handleUserInfoYouBiSigned:");
		// This only posts the event on the default EventBus. Any reaction is left to subscribers.
		EventBus.getDefault().post(new WebViewEvent(6));
	}

	/**
	 * Only a value of 1 enables finishing on back. Nothing happens if the top activity is not a
	 * WebViewActivity.
	 */
	public void handleWeb(int finishIfClickBack) {
		try {
			Activity activity = ActivityStackManager.getInstance().getStack().getTopActivity();
			if (activity instanceof WebViewActivity) {
				((WebViewActivity) activity).setFinishIfClickBack(finishIfClickBack == 1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleWebCool(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics, int finishIfClickBack,
			int noAutoPlay, int downloadApk, int immersive,
			String dilutionUri, int isThirdUrl,int hideShowLeftCool, String statusBarColor,
			int statusBarAlpha, int orientation, int simple,
			int isGestureFinish, AdPageLoadStatistics pageAdLoadStatistics, String searchKey,
			int showLoading, final int checkUrl, int fromType, String downloadKey,
			Object downloadCallback,boolean isFrequencyController){
		LogUtils.info("ProtocolWebViewImp", "handleWebCool:" + url);

		if (mContext == null) {
			return;
		}

		if(TextUtils.isEmpty(url)){
			return;
		}

		// Dilution URLs are routed before fixUrl runs, so the router gets the raw string and no
		// web view parameters are built.
		if (isDilutionUrl(url)) {
			DilutionRouter.getInstance().open(url);
			return;
		}
		url = fixUrl(url);

		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		// The extra is kept on the controller singleton as well as in the params. The next handler
		// call replaces it.
		WebViewController.getInstance().setWebViewParamsExtra(extra);
		if (downloadCallback != null) {
			// the callback is keyed by the download key when one is given, else by the url
			if (!StringUtils.isNull(downloadKey)) {
				WebViewController.getInstance().putDownloadCallback(downloadKey, downloadCallback);
			} else {
				// This is the url after fixUrl, so the key differs from the value the caller
				// passed in.
				WebViewController.getInstance().putDownloadCallback(url, downloadCallback);
			}
		}

		// The flag mapping is as follows. hideShowLeftCool and noAutoPlay are inverted (1 turns
		// the feature off). isThirdUrl 1 or 3 marks a third-party page, 2 selects the no-new-style
		// option, and the raw int is also passed on.
		WebViewParams params = WebViewParams
				.newBuilder()
				.withIsFromWebPureProtocol(false)
				.withUrl(url)
				.withDilutionUri(dilutionUri)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(false)
				.withShowTitleBar(false)
				.withShowLeftCool(hideShowLeftCool != 1)
				.withIsImmersive(immersive == 1)
				.withHideNavBarBottomLine(hideNavBarBottomLine)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withIsAutoPlay(noAutoPlay != 1)
				.withIsDownloadApk(downloadApk == 1)
				.withDownloadKey(downloadKey)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra).withPageLoadStatistics(
						pageLoadStatistics)
				.withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3).withIsThirdUrlInt(isThirdUrl).withOrientation(orientation)
				.withIsNoUseNewWebviewStyle(isThirdUrl == 2).withGestureFinish(isGestureFinish == 1)
				.withStatusBarAlpha(statusBarAlpha).withStatusBarColor(statusBarColor).withIsCheckUrl(checkUrl ==1)
				.withIsHideBottomNavigationBar(simple == 1).withAdPageLoadStatistics(pageAdLoadStatistics)
				.withSearchKey(searchKey).withFromType(fromType)
				.withShowLoading(showLoading==1).withIsFrequencyController(isFrequencyController).build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * There is no dilution check here, so dilution URLs are also opened in the web view after
	 * fixUrl.
	 */
	public void handleWebCoolRefresh(String url, SharePageInfo sharePageInfo,
			int finishIfClickBack, String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics) {
		LogUtils.info("ProtocolWebViewImp", "handleWebCoolRefresh:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}
		url = fixUrl(url);

		WebViewParams params = WebViewParams
				.newBuilder()
				.withUrl(url)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(true)
				.withShowTitleBar(false)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withNavBarStyle(navBarStyle)
				.withHideNavBarBottomLine(hideNavBarBottomLine).withPageLoadStatistics(pageLoadStatistics)
				.build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * Failures from the web view lookup or the setter are printed and ignored.
	 */
	public void handleWebEnableScroll(boolean isEnable, CustomWebView mWebView) {
		try {
			LogUtils.debug("ProtocolWebViewImp","handleWebEnableScroll enable:" + isEnable);
			getWebView(mWebView).setEnableScroll(isEnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void handleWebMiniTool(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics, int finishIfClickBack,
			int noAutoPlay, int downloadApk, int immersive, int hideShowLeftCool,
			String dilutionUri, int isThirdUrl, String statusBarColor, String title,
			int statusBarAlpha, int orientation, int simple, int isGestureFinish, HashMap<String, Integer> statusBarInfo,
			HashMap<String, String> widgetMap, String buttonMore,
			String searchKey, int fromType, boolean isFrequencyController){
		LogUtils.info("ProtocolWebViewImp", "handleWebMiniTool:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}

		if (isDilutionUrl(url)) {
			DilutionRouter.getInstance().open(url);
			return;
		}

		url = fixUrl(url);

		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		WebViewController.getInstance().setWebViewParamsExtra(extra);

		WebViewToolParams webViewToolParams = new WebViewToolParams();
		// Only immersive == 1 makes the tool page full screen.
		webViewToolParams.isFullScreen = immersive == 1;

		// The fields below are applied in order inside one try. The first one that throws stops
		// all later fields, and the fields set before it are kept.
		if (widgetMap != null) {
			try{
				String toolTitle = widgetMap.get("toolTitle");
				String toolBackgroundColor = widgetMap.get("backgroundColor");
				String toolStyle = "" + widgetMap.get("style");
				String titleColor = widgetMap.get("titleColor");
				String closeKeyboard = widgetMap.get("closeKeyboard");
				String shortcutIcon = widgetMap.get("shortcutIcon");
				if(!TextUtils.isEmpty(buttonMore)){
					try {
						// buttonMore must be a JSON array. Each entry is turned into text, so
						// ["share", 2] gives the names "share" and "2". If the array is malformed,
						// mores is left unset and the remaining fields are still applied.
						JSONArray jsonArray = new JSONArray(buttonMore);
						ArrayList<String> mores = new ArrayList<String>();
						for (int i = 0; i < jsonArray.length(); i++) {
							String buttonName = jsonArray.opt(i) + "";
							mores.add(buttonName);
						}
						webViewToolParams.mores = mores;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				webViewToolParams.toolTitle = toolTitle;
				if (!TextUtils.isEmpty(closeKeyboard)) {
					webViewToolParams.closeKeyboard = closeKeyboard;
				}
				if(!TextUtils.isEmpty(shortcutIcon)) {
					webViewToolParams.shortcutIcon = shortcutIcon;
				}
				if(!TextUtils.isEmpty(toolStyle)){
					webViewToolParams.toolRightButtonStyle = Integer.parseInt(toolStyle);
				}
				if(!TextUtils.isEmpty(toolBackgroundColor)){
					// Color.parseColor accepts forms such as "#FF0000" or "#80FF0000". Any other
					// text throws and ends this block.
					webViewToolParams.toolBackgroundColor = Color.parseColor(toolBackgroundColor);
				}
				if(!TextUtils.isEmpty(titleColor)){
					webViewToolParams.titleColor = Color.parseColor(titleColor);
				}
			}catch (Exception e){
				// malformed widget settings are ignored; the rest keeps its defaults
			}
		}

		WebViewParams params = WebViewParams
				.newBuilder()
				.withUrl(url)
				.withIsFromWebPureProtocol(false)
				.withDilutionUri(dilutionUri)
				.withTitle(title)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(false)
				.withShowTitleBar(false)
				.withShowLeftCool(hideShowLeftCool != 1)
				.withIsImmersive(immersive == 1)
				.withHideNavBarBottomLine(hideNavBarBottomLine)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withIsAutoPlay(noAutoPlay != 1)
				.withIsDownloadApk(downloadApk == 1)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra).withPageLoadStatistics(
						pageLoadStatistics)
				.withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3).withIsThirdUrlInt(isThirdUrl)
				.withIsNoUseNewWebviewStyle(isThirdUrl == 2).withStatusBarAlpha(statusBarAlpha)
				.withStatusBarColor(statusBarColor).withStatusBarInfo(statusBarInfo).withOrientation(orientation).withShowLeftCool(false).withIsHandleLoadingView(false)
				.withSimple(simple).withWebViewToolParams(webViewToolParams).withGestureFinish(isGestureFinish == 1).withIsFromWebMiniToolProtocol(true)
				.withSearchKey(searchKey).withFromType(fromType).withIsFrequencyController(isFrequencyController).build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * Unlike the other page handlers, this one checks neither url nor context. gotoUri is passed
	 * as the page title, and both height values are forwarded unchanged.
	 */
	public void handleWebPageSheet(String url, String gotoUri, int topbarHidden, int panClose, int blankClose, double heightRatio, int heightPixel) {
		LogUtils.debug("ProtocolWebViewImp", "-->handleWebPageSheet url:" + url);
		WebViewParamsTrans webViewParamsTrans=new WebViewParamsTrans();
		webViewParamsTrans.topbarHidden=topbarHidden;
		webViewParamsTrans.panClose=panClose;
		webViewParamsTrans.blankClose=blankClose;
		webViewParamsTrans.heightPixel=heightPixel;
		webViewParamsTrans.heightRatio=heightRatio;
		WebViewParams webViewParams=WebViewParams.newBuilder().withUrl(url)
				.withShowTitleBar(false)
				.withUseWebTitle(true)
				.withTitle(gotoUri)
				.withRefresh(true)
				.withWebViewParamsTrans(webViewParamsTrans)
				.build();
		WebViewTransActivity.enterActivity(AppContextHolder.getContext(),webViewParams);
	}

	/**
	 * Both activities are read before the sheet is finished, so index 1 refers to the stack as it
	 * was when the call arrived.
	 */
	public void handleWebPageSheetDismiss(String goto_url, String replace_from_web) {
		LogUtils.debug("ProtocolWebViewImp", "handleWebPageSheetDismiss" + " goto_uri:" + goto_url + " replace_from_web:" + replace_from_web);
		Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
		Activity lastActivity = ActivityStackManager.getInstance().getStack().getActivity(1);
		if (topActivity instanceof WebViewTransActivity) {
			if (!topActivity.isDestroyed()) {
				topActivity.finish();
			}
		}

		// goto_url takes precedence. When it is present, replace_from_web is ignored.
		if(!StringUtils.isEmpty(goto_url)) {
			DilutionRouter.getInstance().open(goto_url);
			return;
		}

		if (!StringUtils.isEmpty(replace_from_web)) {
			if(lastActivity == null) {
				return;
			}
			String webViewActivityName = WebViewActivity.class.getSimpleName();
			String lastActivityName = lastActivity.getClass().getSimpleName();
			// The names are compared as simple class names, so a subclass of WebViewActivity does
			// not match and no reload URL is stored.
			if (lastActivityName.equals(webViewActivityName)) {
				WebViewController.getInstance().setTempReloadUrl(replace_from_web);
			}
		}

	}

	/**
	 * The page is always immersive here. The immersive argument only reaches the photo-book route.
	 */
	public void handleWebPure(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine,
			PageLoadStatistics pageLoadStatistics, int finishIfClickBack,
			int noAutoPlay, int downloadApk, int immersive, int hideShowLeftCool,
			String dilutionUri, int isThirdUrl, String statusBarColor,
			int statusBarAlpha, int orientation, int simple, int isGestureFinish, int backStyle, HashMap<String, Integer> statusBarInfo,
			boolean isHandleLoadingView, String searchKey, final int isCheckUrl, Object needShowDownloadAlert, boolean isFrequencyController){
		LogUtils.info("ProtocolWebViewImp", "handleWebPure:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}

		if (isDilutionUrl(url)) {
			DilutionRouter.getInstance().open(url);
			return;
		}

		url = fixUrl(url);

		if (!StringUtils.isNull(url)) {
			// Photo-book pages go to the picture-book route instead of a web view. The raw values
			// are passed under that route's own keys, for example "noback" for finishIfClickBack
			// and "uri-call-all" for dilutionUri.
			if (url.contains("/photo-book/")) {
				HashMap<String, Object> mapParam = new HashMap<>();
				mapParam.put("url", url);
				mapParam.put("sharePageInfo", sharePageInfo);
				mapParam.put("navBarStyle", navBarStyle);
				mapParam.put("hideNavBarBottomLine", hideNavBarBottomLine);
				mapParam.put("adStatistics", pageLoadStatistics);
				mapParam.put("noback", finishIfClickBack);
				mapParam.put("noAutoPlay", noAutoPlay);
				mapParam.put("isdownloadapk", downloadApk);
				mapParam.put("immersive", immersive);
				mapParam.put("hideShowLeftCool", hideShowLeftCool);
				mapParam.put("uri-call-all", dilutionUri);
				mapParam.put("isThirdUrl", isThirdUrl);
				mapParam.put("statusBarColor", statusBarColor);
				mapParam.put("statusBarAlpha", statusBarAlpha);
				mapParam.put("orientation", orientation);
				mapParam.put("simple", simple);
				mapParam.put("isGestureFinish", isGestureFinish);
				mapParam.put("backStyle", backStyle);
				mapParam.put("statusBarInfo", statusBarInfo);
				mapParam.put("isHandleLoadingView", isHandleLoadingView);
				mapParam.put("search_key",searchKey);
				mapParam.put("isCheckUrl", isCheckUrl);
				DilutionRouter.getInstance().openWithParams("oblatia://","/picture/book", mapParam);
				return;
			}
		}

		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		WebViewController.getInstance().setWebViewParamsExtra(extra);
		// The callback is always registered under the fixed url, even when it is null. A lookup
		// must use that same fixed form.
		WebViewController.getInstance().putDownloadCallback(url, needShowDownloadAlert);

		WebViewParams params = WebViewParams
				.newBuilder()
				.withUrl(url)
				.withDilutionUri(dilutionUri)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(false)
				.withShowTitleBar(false)
				.withShowLeftCool(hideShowLeftCool != 1)
				.withIsImmersive(true)
				.withHideNavBarBottomLine(hideNavBarBottomLine)
				.withFinishIfClickBack(finishIfClickBack == 1)
				.withIsAutoPlay(noAutoPlay != 1)
				.withIsDownloadApk(downloadApk == 1)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra).withPageLoadStatistics(
						pageLoadStatistics)
				.withIsThirdUrl(isThirdUrl == 1 || isThirdUrl == 3).withIsThirdUrlInt(isThirdUrl)
				.withIsNoUseNewWebviewStyle(isThirdUrl == 2).withStatusBarAlpha(statusBarAlpha)
				.withStatusBarColor(statusBarColor).withStatusBarInfo(statusBarInfo).withOrientation(orientation).withIsCheckUrl(isCheckUrl ==1).withIsHandleLoadingView(isHandleLoadingView)
				.withSimple(simple).withBackStyle(backStyle).withGestureFinish(isGestureFinish == 1).withIsFromWebPureProtocol(true).withSearchKey(searchKey)
				.withIsFrequencyController(isFrequencyController).build();
		WebViewActivity.enterActivity(mContext, params);
	}

	/**
	 * Type codes: 0 hides the loader and shows the web view, the pull-refresh layout and the left
	 * close button; 1 does nothing; 2 to 5 set a loader status; any other value does nothing. Any
	 * exception in here is printed and swallowed, so a failed step skips the steps after it.
	 */
	public void handleWebPureChangeLoadingState(int type, CustomWebView mWebView){
		try {
			LogUtils.debug("ProtocolWebViewImp", "handleWebPureChangeLoadingState:" + type);
			LoadingView topLoadingView = ProtocolUIManager.getInstance().getTopLoadingView();

			// Which loading view to use depends on two config switches. If "disalbe_webpure_opt1"
			// is not valid, the web view's loader is used. Otherwise the top loader is used,
			// unless "disalbe_webpure_opt" is not valid and the loader belongs to a context whose
			// class is named SeeyouActivity.
			if (!ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disalbe_webpure_opt1")) {
				topLoadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
			}
			if(topLoadingView != null) {
				if (!ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disalbe_webpure_opt") && topLoadingView.getContext().getClass()
						.getSimpleName().equalsIgnoreCase("SeeyouActivity")) {
					topLoadingView = ProtocolUIManager.getInstance().getWebViewTopLoadingView();
				}
				if (type == 0) {
					topLoadingView.hide();
					LogUtils.warn("ProtocolWebViewImp", "/web/pure/changeLoadingState 协议隐藏loadingview，context：" + topLoadingView.getContext());
					WebView webView = getWebView(mWebView);
					if (webView != null) {
						LogUtils.warn("ProtocolWebViewImp","webview hashcode:"+webView.hashCode());
						webView.setVisibility(View.VISIBLE);
					}
					LinearLayout pullRefreshView = ProtocolUIManager.getInstance().getPullRefreshView();
					if (pullRefreshView != null) {
						LogUtils.warn("ProtocolWebViewImp","PullRefreshView hashcode:"+pullRefreshView.hashCode());
						pullRefreshView.setVisibility(View.VISIBLE);
					}
					if (ProtocolUIManager.getInstance().getIvLeftClose() != null) {
						ProtocolUIManager.getInstance().getIvLeftClose().setVisibility(View.GONE);
					}
					// The status bar is only adjusted when StatusBarHelper reports no support, and
					// only for a top activity whose simple class name equals WebViewActivity's.
					if (!StatusBarHelper.INSTANCE.isSupported()) {
						Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
						String webViewActivityName = WebViewActivity.class.getSimpleName();
						if (topActivity.getClass().getSimpleName().equals(webViewActivityName)) {
							if (NetworkUtil.isWifi(AppContextHolder.getContext())) {
								StatusBarHelper.INSTANCE.setDarkStatusBar(topActivity, true);
							} else {
								StatusBarHelper.INSTANCE.setLightStatusBar(topActivity, true);
							}
						}
					}
				} else if (type == 1) {
					// type 1 leaves the loading view as it is
				} else if (type == 2) {
					topLoadingView.setStatus(111101);
				} else if (type == 3) {
					topLoadingView.setStatus(50500001);
				} else if (type == 4) {
					topLoadingView.setStatus(20200001);
					if (!StatusBarHelper.INSTANCE.isSupported()) {
						Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
						String webViewActivityName = WebViewActivity.class.getSimpleName();
						if (topActivity.getClass().getSimpleName().equals(webViewActivityName)) {
							StatusBarHelper.INSTANCE.setLightStatusBar(topActivity, true);
						}
					}
				} else if (type == 5) {
					topLoadingView.setStatus(30300001);
					if (!StatusBarHelper.INSTANCE.isSupported()) {
						Activity topActivity = ActivityStackManager.getInstance().getStack().getTopActivity();
						String webViewActivityName = WebViewActivity.class.getSimpleName();
						if (topActivity.getClass().getSimpleName().equals(webViewActivityName)) {
							StatusBarHelper.INSTANCE.setLightStatusBar(topActivity, true);
						}
					}
				}
			}else {
				LogUtils.warn("ProtocolWebViewImp", "loadinngview 为空");
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	public void handleWebRefresh(String url, SharePageInfo sharePageInfo,
			String navBarStyle, int hideNavBarBottomLine, PageLoadStatistics pageLoadStatistics, String dilutionUri){
		LogUtils.info("ProtocolWebViewImp", "handleWebRefresh:" + url);

		if (mContext == null) {
			return;
		}
		
		if(TextUtils.isEmpty(url)){
			return;
		}
		url = fixUrl(url);

		WebViewParamsExtra extra = new WebViewParamsExtra();
		extra.setDilutionUri(dilutionUri);
		WebViewController.getInstance().setWebViewParamsExtra(extra);

		// The title bar is hidden only for the exact value "hide". A null style or "Hide" shows
		// it.
		boolean isShowTitleBar = false;
		if (navBarStyle == null || !navBarStyle.equals("hide")) {
			isShowTitleBar = true;
		}

		WebViewParams params = WebViewParams
				.newBuilder()
				.withDilutionUri(dilutionUri)
				.withUrl(url)
				.withSharePageInfo(sharePageInfo)
				.withUseWebTitle(true)
				.withIgnoreNight(true)
				.withRefresh(true)
				.withShowTitleBar(isShowTitleBar)
				.withNavBarStyle(navBarStyle)
				.withWebViewParamsExtra(extra)
				.withHideNavBarBottomLine(hideNavBarBottomLine).withPageLoadStatistics(pageLoadStatistics)
				.build();
		WebViewActivity.enterActivity(mContext, params);
	}


}
