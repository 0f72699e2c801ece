/*
 * Hosts a React Native screen inside a VelmefenReactActivity and decides what to show when that
 * screen cannot load. Callers set fields such as module, source, h5Source and fullSource, then
 * call initReactView. It installs the reload, error and render listeners once and starts loading.
 * processSource may overwrite those fields from a link entry matched on fullSource.
 * buildReactConfig turns them into a ReactConfig, and ReactManager starts the app. Errors from the
 * error listener, the producer callback or a thrown exception all go to fallback, which tries
 * bundled assets, then an H5 page, then a retry state.
 */
package com.quavolix.android.react.ui;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.quavolix.android.react.ReactLinkManager;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.exception.ReactExceptionHandler;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.common.apm.g.NetworkUtil;
import com.oblatia.framework.ui.producer.Producer.ProducerListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.util.Set;

public class QuavolixReactView extends ReactView implements ProducerListener {

	public static final String TAG = "QuavolixReactView";

	/**
	 * When true, the H5 fallback page opens without a title bar.
	 */
	private boolean cool;
	private String fullSource;
	public String h5Source;
	public String module;// React的模块名字
	public String extra;// 传入参数
	public String localAssets;// 本地的assets地址，如果react加载失败后 加载的备用资源
	public String source;
	protected ReactConfig reactConfig;
	/**
	 * Only the value "1" makes buildReactConfig give the view a fresh id; that id makes reload
	 * unmount and restart the app instead of recreating the React context.
	 */
	private String shareBridge = "0";//react使用统一的RootView
	public boolean showLoadingView = true;// 加载界面是否显示

	/**
	 * Guards the listener setup in initReactView, so repeated calls only reload.
	 */
	private boolean initialized = false;

	public QuavolixReactView(Context context) {
		super(context);
	}

	public QuavolixReactView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public QuavolixReactView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The passed config is not read; the view just switches to the retry state and is made
	 * visible.
	 */
	private void showLoadError(ReactConfig reactConfig) {
		setLoadingStatus(LoadingView.STATUS_RETRY);
		setLoadingVisible(View.VISIBLE);
	}

	/**
	 * 加载ReactApp
	 */
	private void loadReactApp() {
		try {
			if (StringUtils.isEmpty(getModule())) {
				LogUtils.i(TAG, "React Native module 为空");
				fallback();
			} else {
				processSource();
				// Kept in the field so fallback and the reload listener reuse the same config.
				reactConfig = buildReactConfig();
				// The context must be a VelmefenReactActivity; fallback and the listeners cast it
				// the same way.
				ReactManager.getInstance().startApp(
						(VelmefenReactActivity) getContext(), this, reactConfig);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fallback();
		}
	}

	private VelmefenReactActivity getReactActivity() {
		return (VelmefenReactActivity) getContext();
	}

	public String getShareBridge() {
		return shareBridge;
	}

	protected boolean isShowLoadingView() {
		return showLoadingView;
	}

	/**
	 * 备用
	 */
	public void fallback() {
		// With no config built yet, the retry state is shown at once; hasLocal is then false, so
		// the branches below still run.
		if (this.reactConfig == null) {
			showLoadError(reactConfig);
		}
		// Local assets are tried only when a fallback asset is set, the config was loading from a
		// source path, and no asset name is set yet. Once the branch below sets the asset name, a
		// second failure skips it.
		boolean hasLocal = !StringUtils.isEmpty(localAssets) && this.reactConfig != null && !StringUtils.isEmpty(this.reactConfig.getSourcePath()) && StringUtils.isEmpty(this.reactConfig.getAssetName());

		if (hasLocal) {
			// Clearing the source makes the restart read the bundled asset instead of the network.
			this.reactConfig.setSource(null);
			this.reactConfig.setAssetName(localAssets);

			ReactManager.getInstance().startApp(getReactActivity(), this, this.reactConfig);
		} else if (!StringUtils.isEmpty(getH5Source()) && NetworkUtil.isNetworkAvailable(getContext())) {
			// Reached only with an H5 URL and an available network.
			WebViewParams params = WebViewParams.newBuilder()
					.withUrl(getH5Source())
					.withShowTitleBar(!cool)
					.withTitle(getReactActivity().getUITitle())
					.build();
			WebViewActivity.enterActivityWithoutRNCheck(getReactActivity(), params);//h5页面不能再检查了
			getReactActivity().onEnterWebView();
		} else {
			showLoadError(reactConfig);
		}
	}

	// 根据fullSource，先判断在H5通配里是否含有，如果有就对H5通配里的参数进行赋值，如果没有再用老参数
	protected void processSource() {
		LogUtils.i(TAG, "processSource() start");
		// A null match leaves the values already set through the setters unchanged.
		ReactLinkItem item = ReactLinkManager.getInstance().findLink(getFullSource());

		if (item != null) {
			module = item.getParams();
			extra = item.getNavBarStyle();
			source = item.getH5Url();
			showLoadingView = item.isShowLoadingView();
			// A localAssets value set by the caller wins over the link entry.
			if(StringUtils.isNull(localAssets)){
				localAssets = item.getBgColor();
			}
			cool = item.isCool();
			shareBridge = item.getTitle();//react单实例配置标识
		}

		LogUtils.i(TAG, "processSource() end : module =" + module
				+ ";extra=" + extra + ";source:" + source + ";showLoading:"
				+ showLoadingView + ";local:" + localAssets + ";cool:" + cool);
	}

	/**
	 * 生成 ReactConfig
	 */
	protected ReactConfig buildReactConfig() throws Exception {
		ReactConfig reactConfig = new ReactConfig();
		reactConfig.setModuleName(module);
		reactConfig.setExtraProps(extra);
		reactConfig.tag = getH5Source();
		reactConfig.isDebug = getReactActivity().isDebugMode();
		// With shareBridge "1" the id is the current time in milliseconds, so each build gets a
		// distinct id; any other value clears it.
		if(StringUtils.isEqual(shareBridge, "1")){
			this.setViewId(String.valueOf(System.currentTimeMillis()));
		} else {
			this.setViewId(null);
		}

		// A network source takes precedence; the asset name is used only when no source is set.
		if (!StringUtils.isEmpty(getSource())) {//有地址，走网络
			reactConfig.setSourceAndLoader(getSource(), this);
		} else if (!StringUtils.isEmpty(getAssetsName())) {//使用本地文件
			reactConfig.setAssetName(getAssetsName());
		}

		// Each query parameter of the H5 URL becomes a prop, for example "?a=1&b=2" gives props
		// a="1" and b="2".
		if (!StringUtils.isEmpty(getH5Source())) {//有h5地址，解析参数
			Uri uri = Uri.parse(getH5Source());
			Set<String> names = uri.getQueryParameterNames();
			if (names != null) {
				for (String name : names) {
					reactConfig.putProp(name, uri.getQueryParameter(name));
				}
			}
		}

		//配置自定义异常处理器
		reactConfig.setExceptionHandler(new ReactExceptionHandler(hashCode()));
		return reactConfig;
	}

	public void initReactView() {
		if (!initialized) {
			initialized = true;
			if (isShowLoadingView()) {
				setLoadingStatus(LoadingView.STATUS_LOADING);
			} else {
				setLoadingStatus(0);
			}

			//重启加载状态
			setOnReloadListener(new ReloadListener() {
				@Override
				public void onReload(ReactView reactView) {
					if (isShowLoadingView()) {
						setLoadingStatus(LoadingView.STATUS_LOADING);
					} else {
						setLoadingStatus(0);
					}
					try {
						// A null view id means no shared bridge, so the whole React context is
						// rebuilt. Otherwise the mounted app is unmounted and restarted with the
						// stored config.
						if (StringUtils.isNull(getViewId())) {//不公用单实例就执行
							reactView.recreateReactContext();
						} else {
							reactView.getReactView().unmountReactApplication();
							ReactManager.getInstance().startApp(getReactActivity(), reactView, reactConfig);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			//错误监听
			setErrorListener(new ErrorListener() {

				@Override
				public void onError(Exception e) {
					// Runtime errors from the view take the same fallback path as load failures.
					fallback();
				}
			});

			//渲染监听
			setOnRenderListener(new RenderListener() {

				@Override
				public void onRenderStart(ReactView reactView) {
					getReactActivity().onRenderStart(reactView);
				}

				@Override
				public void onRenderFinish(ReactView reactView) {
					getReactActivity().onRenderFinish(reactView);
				}
			});
		}
		// Runs on every call, so calling initReactView again reloads without adding listeners.
		loadReactApp();
	}

	public String getAssetsName() {
		return localAssets;
	}

	@Override
	public boolean getCool() {
		return cool;
	}

	public String getFullSource() {
		return fullSource;
	}

	@Override
	public String getH5Source() {
		return h5Source;
	}

	public String getModule() {
		return module;
	}

	@Override
	public String getSource() {
		return source;
	}

	@Override
	public void onException(String businessId, Exception e) {
		fallback();
	}

	@Override
	public void onFinish(String businessId) {
	}
	
	@Override
	public void setCool(boolean isCool) {
		cool = isCool;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	public void setFullSource(String source) {
		fullSource = source;
	}

	@Override
	public void setH5Source(String h5Source) {
		this.h5Source = h5Source;
	}

	public void setIsShareBridge(String isShareBridge) {
		shareBridge = isShareBridge;
	}

	public void setLocalAssets(String localAssets) {
		this.localAssets = localAssets;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setShowLoadingView(boolean showLoadingView) {
		this.showLoadingView = showLoadingView;
	}

	@Override
	public void setSource(String source) {
		this.source = source;
	}
}
