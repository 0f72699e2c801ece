/*
 * Hosts a React Native screen in a fragment. initView first waits, when needed, for the
 * ReactManager listener to load the native library, then handleInitView adds a ReactView to the
 * flayout container. After layout it applies link overrides from processSource, wires listeners
 * and starts the app through setupActivityData. The ReactConfig is built from the injected
 * arguments, which processSource may overwrite, so the step order matters. Failures go to
 * processException, which tries the bundled asset, then an H5 page, then a retry state; EventBus
 * events reach the current view until onDestroy clears it.
 */
package com.quavolix.android.react.ui;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLinkManager;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ReactOptions;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.event.ReactEvent;
import com.quavolix.android.react.exception.ReactExceptionHandler;
import com.quavolix.android.react.util.NavigatorBarUtils;
import com.quavolix.android.react.util.ReactLoadUtils;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.door.DoorUtils;
import com.oblatia.common.apm.g.NetworkUtil;
import com.oblatia.dilutions.annotations.FragmentArg;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.producer.Producer.ProducerListener;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ReactFragment extends VelmefenReactFragment implements ProducerListener {
    private static final String TAG = "ReactFragment";

    public boolean isReactActivity = false;  // 是否是react的页面
    /**
     * The current view; a reload replaces it and onDestroy sets it to null, so posted runnables
     * and event handlers check it before use.
     */
    protected ReactView mReactView;
    protected ViewGroup mViewGroup;
    /**
     * Config of the latest start; it is null until setupActivityData first builds it, and
     * processException branches on that.
     */
    protected ReactConfig mReactAdapter;

    /**
     * H5 address used as the fallback page in processException; its query parameters are also
     * copied into the config as props.
     */
    @FragmentArg("url")
    public String mH5Source;

    @FragmentArg("moduleName")
    public String mModule;

    /**
     * Bundle source; when it is set, setupReactAdapter loads from it in preference to the local
     * asset.
     */
    @FragmentArg("source")
    public String mSource;

    @FragmentArg("localBundle")
    public String mLocalAssets;

    @FragmentArg("params")
    public String mExtra;

    @FragmentArg("bgcolor")
    public String mBgColor;

    /**
     * When true, the view's height is -1 (MATCH_PARENT) instead of a measured or computed height,
     * and any H5 fallback opens without a title bar.
     */
    @FragmentArg("cool")
    public boolean mCool;

    @FragmentArg("immersive")
    public boolean mImmersive;

    @FragmentArg("showLoadingView")
    public boolean mShowLoadingView = true; //是否显示loadingview

    /**
     * Becomes true on the first finished render and gates the deprecated sendEvent.
     */
    private boolean isRender = false;

    private ReactView.RenderListener mOnRenderListener;
    /**
     * Only the value "1" makes initReatView give the view a timestamp id; any other value gives a
     * null id.
     */
    @FragmentArg("isShareBridge")
    public String mIsShareBridge; //是否分享native桥

    @FragmentArg("miniTool")
    public String miniToolJson;

    /**
     * Key that processSource looks up in ReactLinkManager.
     */
    @FragmentArg("convertKey")
    public String mFullSource;

    /**
     * Start times for the two duration logs; each is reset to 0 once it has been logged.
     */
    private long mStartRenderTime = 0;
    private long mAppStartRenderTime = 0;

    /**
     * Applied to each ReactView inside its post runnable, so it must be set before that runnable
     * runs.
     */
    private int loadingViewTopPadding = 0;

    /**
     * Schedules a check on the main thread 5000 ms later that reports an "RN_loading" statistics
     * event if the loading view is still shown and RN has not been invoked. Any exception in the
     * check is caught, including one from a view already cleared by onDestroy.
     */
    private void gaEvent() {
        try {
            new Handler(Looper.getMainLooper()).postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A null activity does not stop the check; only a destroyed one
                                // does.
                                if (getReactActivity() != null && getReactActivity().isDestroyed()) {
                                    LogUtils.print(TAG, "activity \u5df2\u7ecf\u9500\u6bc1\uff0c\u65e0\u9700\u7edf\u8ba1loading\u5f02\u5e38\u7684\u60c5\u51b5");
                                    return;
                                }
                                if (mReactView.getLoadingView() != null && mReactView.getLoadingView().getVisibility() == ViewGroup.VISIBLE) {
                                    if (mReactView.isInvoked()) {
                                        LogUtils.print(TAG, "RN\u5df2\u7ecf\u8c03\u7528\u8fc7\u4e86\uff0c\u65e0\u9700\u7edf\u8ba1loading\u5f02\u5e38\u7684\u60c5\u51b5");
                                        return;
                                    }
                                    LogUtils.log(TAG, "RN\u8fc7\u4e86\u4e94\u79d2\u8fd8\u6ca1\u9690\u85cfloading,\u60c5\u51b5\u5f02\u5e38\uff0c\u8fdb\u884cga\u7edf\u8ba1");
                                    HashMap<String, Object> eventParams = new HashMap<>();
                                    eventParams.put("event", "RN_loading");
                                    eventParams.put("RNSource", mSource + "");
                                    eventParams.put("moduleName", mModule + "");
                                    // hasLogin is true only for a user id above 0.
                                    eventParams.put("hasLogin", UserManager.getInstance().getUserId() > 0);
                                    eventParams.put("rninvoked", mReactView.isInvoked());
                                    eventParams.put("rninvokedstatus", mReactView.getInvokedStatus());

                                    // rnsoloaded is false only when a listener exists and reports
                                    // not loaded; with no listener it is true.
                                    if (ReactManager.getInstance().getListener() != null && !ReactManager.getInstance().getListener().isLoaded()) {
                                        eventParams.put("rnsoloaded", false);
                                    } else {
                                        eventParams.put("rnsoloaded", true);
                                    }

                                    eventParams.put("rnsoloadedfail", mReactView.isLoadSoFailed());
                                    eventParams.put("rnstartimp", mReactView.isStartReactApplicationImp());
                                    eventParams.put("rnstartwithoutdownload", mReactView.isStartReactApplicationWithoutDownload());
                                    StatisticsManager.getInstance(AppContextHolder.getContext()).onEvent("/event", eventParams);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 5000
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns -1, which addView takes as MATCH_PARENT, unless forceRNHeight is requested; in that
     * case it returns getGroupHeight.
     */
    private int getRNGruopHeight() {
        int height = -1;
        try {
            if (getArguments() != null) {
                // Reads the raw "params" argument rather than mExtra, so processSource overrides
                // have no effect here.
                String extra = getArguments().getString("params");
                if (StringUtils.isNotEmpty(extra)) {
                    // Invalid JSON throws into the catch below, which also skips the second check
                    // and returns -1.
                    JSONObject jsonObject = new JSONObject(extra);
                    boolean forceHeight = jsonObject.optBoolean("forceRNHeight");
                    if (forceHeight) {  // 强制采用计算的容器高度
                        height = getGroupHeight();
                        LogUtils.log(TAG, "\u5f3a\u5236\u91c7\u7528\u53c2\u6570forceRNHeight \u63a7\u5236RN\u9ad8\u5ea6\uff0cheight:" + height);
                    }
                }
            }

            // Plain substring tests, so a source such as "...?forceRNHeight=true" matches; a
            // boolean forceRNHeight argument also counts.
            if ((getH5Source() != null && getH5Source().contains("forceRNHeight=true"))
                    || (getSource() != null && getSource().contains("forceRNHeight=true"))
                    || (getArguments() != null && getArguments().getBoolean("forceRNHeight"))
            ) {           // 强制采用计算的容器高度
                height = getGroupHeight();
                LogUtils.log(TAG, "getH5Source \u5f3a\u5236\u91c7\u7528\u53c2\u6570forceRNHeight \u63a7\u5236RN\u9ad8\u5ea6\uff0cheight:" + height);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return height;
    }

    /**
     * @return 获取RN容器的高度
     */
    public int getGroupHeight() {
        // For example, a screen height of 2000 px, a 60 px status bar and a dp_value_44 dimension
        // of 132 px give 2000 - 60 - 132 = 1808 px. With mCool set, the result is the full 2000.
        int height = -1;
        try {
            if (mCool) {
                // 沉浸式的页面，使用屏幕高度
                height = getScreenHeight();
            } else {
                //普通的页面，需要减去状态栏高度和标题栏高度
                height = getScreenHeight() - DeviceUtils2.getStatusBarHeight(getReactActivity()) - (int) getResources().getDimension(R.dimen.dp_value_44);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * These three flags are read only in initView's load-failure path, so a subclass must set them
     * before initView runs.
     */
    protected boolean isFinishWhenDynamicLoadFailed = true;//加载动态.so 失败后是否关闭当前页面
    protected boolean isToastWhenDynamicLoadFailed = true;//加载动态.so 失败后是否弹出toast
    protected boolean isShowDialogWhenDynamicFail = true;//加载动态.so 失败后是否弹出弹窗

    /**
     * The layout must contain the flayout container that initView looks up.
     */
    @Override
    protected int getLayout() {
        return R.layout.activity_normal_react;
    }

    /**
     * 1、初始化view
     * 2、设置RN页面加载loading
     * 3、初始化参数
     * 4、启动app
     */
    @Override
    protected void initView(View view) {
        LogUtils.i(TAG, "initView()");
        mStartRenderTime = System.currentTimeMillis();

        mViewGroup = view.findViewById(R.id.flayout);

        // The library is loaded asynchronously only when a listener exists and reports not loaded;
        // otherwise setup starts at once.
        if (ReactManager.getInstance().getListener() != null && !ReactManager.getInstance().getListener().isLoaded()) {
            ReactOptions reactOptions = new ReactOptions();
            reactOptions.enabled = isShowDialogWhenDynamicFail;
            // isShowDialogWhenDynamicFail is passed in the options as enabled.
            ReactManager.getInstance().getListener().load(getActivity(), reactOptions, new ResultCallback() {
                @Override
                public void onResult(final Object o) {
                    // The result is handled on the main thread because the steps that follow touch
                    // views. A null or non-Boolean result throws, and the catch swallows it.
                    Handler mHandler = new Handler(Looper.getMainLooper());
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if ((Boolean) o) {
                                    LogUtils.log(TAG, "\u8d44\u6e90\u52a0\u8f7d\u6210\u529f\uff0c\u6267\u884chandleInitView");
                                    // The success hook runs before the view is built.
                                    OnDynamicRNSuccess();
                                    handleInitView();
                                } else {
                                    String errorMessage = ReactLoadUtils.getInstance().getLoadFailedMessage();
                                    LogUtils.log(TAG, errorMessage + "");
                                    // The failure message comes from ReactLoadUtils; the toast
                                    // depends on isToastWhenDynamicLoadFailed.
                                    if (isToastWhenDynamicLoadFailed)
                                        ToastUtil.show(AppContextHolder.getContext(), errorMessage + "");
                                    OnDynamicRNFailed();
                                    if (isFinishWhenDynamicLoadFailed) {
                                        // The activity is finished only while the stack manager
                                        // still lists at least one activity.
                                        if (ActivityStackManager.getInstance().getStack().getActivities().size() > 0)
                                            getActivity().finish();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            OnDynamicRNSuccess();
            handleInitView();
        }
    }


    /**
     * 取需要显示的高度
     */
    public int getRNHeight() {
        // Fallback height used when the measured height is 0. The DoorUtils switch
        // "disableRNHeightOpt" (default false) selects between getScreenHeight, which subtracts a
        // hidden navigation bar, and the raw device height computed in float. With mCool set, the
        // result is always -1.
        int height = -1;
        try {
            //通过DoorUtils来决定是否采用计算屏幕高度的方式

            boolean disableRNHeightOpt = DoorUtils.getBoolean(getContext(), "disableRNHeightOpt", false);

            if (!disableRNHeightOpt) {
                height = getScreenHeight() - DeviceUtils2.getStatusBarHeight(getReactActivity()) - (int) getResources().getDimension(R.dimen.dp_value_44);
            } else {
                //采用老的计算方式，兼容
                height = (int) (DeviceUtils2.getScreenHeight(getContext()) - DeviceUtils2.getStatusBarHeight(getReactActivity()) - getResources().getDimension(R.dimen.dp_value_44));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mCool) {
            height = -1;
        }
        return height;
    }

    /**
     * 碎片创建之后 初始化RN的view
     */
    private void handleInitView() {
        try {
            // Adds the view with width -1 (MATCH_PARENT) and the height from getRNGruopHeight,
            // after the onDataBinding hook.
            mReactView = new ReactView(getContext());
            onDataBinding();
            int height = getRNGruopHeight();
            mViewGroup.addView(mReactView, -1, height);
            // Posted so that it runs after layout, when getHeight holds the measured size.
            mReactView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The fragment may be destroyed before this runs.
                        if (mReactView == null) {
                            return;
                        }
                        // Here mCool still holds the argument value, because processSource runs
                        // further down and may change it.
                        int h = mCool ? -1 : mReactView.getHeight();
                        Log.i(TAG, "\u6d4b\u91cf\u540e\u9ad8\u5ea6\u4e3a\uff1a" + h);
                        // A height of 0 means the view has no measured size, so the computed
                        // fallback is used.
                        if (h == 0) {
                            h = getRNHeight();
                        }
                        mReactView.setRNHeight(h);
                        mReactView.setLoadingViewTopPadding(loadingViewTopPadding);
                        mReactView.setupView(getContext());
                        // processSource must run before initReatView and setupActivityData, so
                        // that its overrides of module, source, colour and flags reach the view
                        // and the config.
                        processSource();
                        initReatView();
                        setupActivityData(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Registration happens at once, before the posted setup runs, so events can reach a
            // view that is not yet set up.
            initEventBus();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //动态资源加载成功后执行
    protected void OnDynamicRNSuccess() {

    }

    protected void OnDynamicRNFailed() {
    }

    private void initEventBus() {
        try {
            // The guard prevents a second registration, which EventBus rejects with an exception.
            if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
                org.greenrobot.eventbus.EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on each newly created view, both on first setup and after a reload.
     */
    private void initReatView() {
        mReactView.setCool(mCool);
        mReactView.setMiniToolJson(miniToolJson);

        if (StringUtils.isEqual(mIsShareBridge, "1")) {
            mReactView.setViewId(String.valueOf(System.currentTimeMillis()));
        } else {
            mReactView.setViewId(null);
        }
        setBgColor(mBgColor);
        // The 5-second loading watchdog starts only when the loading view is shown.
        if (needShowLoadingView()) {
            mReactView.setLoadingStatus(LoadingView.STATUS_LOADING);
            gaEvent();
        } else {
            mReactView.setLoadingStatus(0);
        }
        // Reload rebuilds the view and config through setupActivityData(false).
        mReactView.setOnReloadListener(new ReactView.ReloadListener() {
            @Override
            public void onReload(ReactView reactView) {
                setupActivityData(false);
            }
        });
        mReactView.setOnApplicationListener(new ReactView.AppRenderListener() {
            @Override
            public void onApplicationStart(ReactView reactView, ReactConfig reactConfig) {
                mAppStartRenderTime = System.currentTimeMillis();
            }
        });
        // Render callbacks go first to the host activity, then to any listener from
        // setRenderListener; finishing also sets isRender.
        mReactView.setOnRenderListener(new ReactView.RenderListener() {
            @Override
            public void onRenderFinish(ReactView reactView) {
                if (getReactActivity() != null) {
                    getReactActivity().onRenderFinish(reactView);
                }
                if (mOnRenderListener != null) {
                    mOnRenderListener.onRenderFinish(reactView);
                }
                isRender = true;
                LogUtils.i("reactFragment", "\u8017\u65f6:" + (System.currentTimeMillis() - mStartRenderTime));
                mStartRenderTime = 0;
            }

            @Override
            public void onRenderStart(ReactView reactView) {
                if (getReactActivity() != null) {
                    getReactActivity().onRenderStart(reactView);
                }
                if (mOnRenderListener != null) {
                    mOnRenderListener.onRenderStart(reactView);
                }
                LogUtils.i("reactFragment", "\u542f\u52a8\u8017\u65f6:" + (System.currentTimeMillis() - mAppStartRenderTime));
                mAppStartRenderTime = 0;
            }
        });
    }

    /**
     * Held in a field that initReatView's callbacks read when they fire, so later callbacks use
     * this listener.
     */
    public void setRenderListener(ReactView.RenderListener listener) {
        mOnRenderListener = listener;
    }


    /**
     * Any producer exception enters the fallback chain; the tag and the exception are not used.
     */
    @Override
    public void onException(String tag, final Exception e) {
        processException();
    }

    public void processException() {
        try {
            // With no config yet, the retry state is shown first. The first branch below cannot
            // match, so the H5 page may still open.
            if (mReactAdapter == null)
                onRenderFail(mReactAdapter);

            // The asset fallback needs a config with a source path, a local asset name, and no
            // asset set yet. After one switch the asset is set, so a second failure moves on to
            // the H5 branch.
            if (mReactAdapter != null && !StringUtils.isNull(getAssetsName()) && !StringUtils.isNull(mReactAdapter.getSourcePath()) && StringUtils.isNull(mReactAdapter.getAssetName())) {
                // server bundle 执行失败后，使用本地内置的
                mReactAdapter.setSource(null);
                mReactAdapter.setAssetName(getAssetsName());
                ReactManager.getInstance().startApp(getReactActivity(), mReactView, mReactAdapter);
            } else if (!StringUtils.isNull(getH5Source()) && NetworkUtil.isNetworkAvailable(getContext())) {
                WebViewActivity.enterActivityWithoutRNCheck(getReactActivity(), WebViewParams.newBuilder().withUrl(getH5Source()).withShowTitleBar(!mCool).withTitle(getReactActivity() == null ? "" : getReactActivity().getUITitle()).build());
                getReactActivity().onEnterWebView();
            } else {
                onRenderFail(mReactAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches the loading view to its retry state and makes it visible.
     */
    private void onRenderFail(ReactConfig config) {
        if (mReactView != null) {
            mReactView.setLoadingStatus(LoadingView.STATUS_RETRY);
            mReactView.setLoadingVisible(View.VISIBLE);
        }
    }


    /**
     * The navigation bar height is subtracted only when a soft bar exists and is reported hidden.
     * For example, 2200 - 130 = 2070 px; otherwise the full device height is returned.
     */
    @Cost
    public int getScreenHeight() {
        int fullNavigationBarHeight = 0;
        if (NavigatorBarUtils.getInstance().hasSoftNavigationBar()) {
            boolean isFullScreen = NavigatorBarUtils.getInstance().isNavigationBarHidden();
            if (isFullScreen) {
                fullNavigationBarHeight = NavigatorBarUtils.getInstance().getNavigationBarHeight();
            }
        }
        return DeviceUtils2.getScreenHeight(getContext()) - fullNavigationBarHeight;
    }


    /**
     * true uses the view built in handleInitView; false tears it down and builds a new one.
     */
    private void setupActivityData(boolean isFirstInitReactView) {
        LogUtils.i(TAG, "setupActivityData()");
        try {
            // Without a module name, nothing starts and the fallback chain runs instead.
            if (StringUtils.isNull(getModule())) {
                LogUtils.i(TAG, "React Native module \u4e3a\u7a7a");
                processException();
                return;
            }
            // The config is rebuilt on every call, so a reload picks up the current field values.
            if (!isFirstInitReactView) {
                // The old view is removed and its React application unmounted before the new view
                // is added.
                mViewGroup.removeAllViews();
                if (mReactView != null && mReactView.getReactView() != null)
                    mReactView.getReactView().unmountReactApplication();
                mReactView = new ReactView(getReactActivity());
                // The config is built before the post, so its exception handler takes the hash of
                // the new view.
                mReactAdapter = setupReactAdapter();
                int height = getRNGruopHeight();
                mViewGroup.addView(mReactView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
                mReactView.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Unlike first setup, mCool does not force -1 here; only the 0-height
                            // fallback through getRNHeight honours it.
                            int height = mReactView.getHeight();
                            Log.i(TAG, "2\u6d4b\u91cf\u540e\u9ad8\u5ea6\u4e3a\uff1a" + height);
                            if (height == 0) {
                                height = getRNHeight();
                            }
                            mReactView.setupView(getContext());
                            mReactView.setLoadingViewTopPadding(loadingViewTopPadding);
                            mReactView.setRNHeight(height);
                            initReatView();
                            ReactManager.getInstance().startApp(getReactActivity(), mReactView, mReactAdapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                mReactAdapter = setupReactAdapter();
                ReactManager.getInstance().startApp(getReactActivity(), mReactView, mReactAdapter);
            }

        } catch (Exception e) {
            e.printStackTrace();
            processException();
        }

    }

    /**
     * Builds a fresh config from the current fields; mReactView must already exist because its
     * hashCode keys the exception handler.
     */
    protected ReactConfig setupReactAdapter() throws Exception {
        ReactConfig reactConfig = new ReactConfig();
        reactConfig.setModuleName(getModule());
        reactConfig.setExtraProps(getParams());
        reactConfig.tag = getH5Source();
        // Requires the host activity to be a non-null VelmefenReactActivity.
        reactConfig.isDebug = getReactActivity().isDebugMode();
        // The source wins; the local asset is used only when no source is set.
        if (!StringUtils.isNull(getSource())) {
            reactConfig.setSourceAndLoader(getSource(), this);
        } else if (!StringUtils.isNull(getAssetsName())) {
            reactConfig.setAssetName(getAssetsName());
        }

        // Each query parameter of the H5 address becomes a string prop, so "?a=1&b=2" adds a="1"
        // and b="2".
        if (!StringUtils.isNull(getH5Source())) {
            Uri uri = Uri.parse(getH5Source());
            Set<String> names = uri.getQueryParameterNames();
            if (names != null) {
                for (String name : names) {
                    reactConfig.putProp(name, uri.getQueryParameter(name));
                }
            }
        }
        reactConfig.setExceptionHandler(new ReactExceptionHandler(mReactView.hashCode()));
        return reactConfig;
    }

    protected void onDataBinding() {

    }


    /**
     * Casts the host activity; a host of another type throws, and a detached fragment gets null.
     */
    private VelmefenReactActivity getReactActivity() {
        return (VelmefenReactActivity) getActivity();
    }

    public ReactView getReactView() {
        return mReactView;
    }

    /**
     * Overridable; by default it returns mShowLoadingView, which processSource may change.
     */
    protected boolean needShowLoadingView() {
        return mShowLoadingView;
    }

    public String getH5Source() {
        return mH5Source;
    }

    public String getModule() {
        return mModule;
    }

    public String getSource() {
        return mSource;
    }

    public String getAssetsName() {
        return mLocalAssets;
    }

    public String getParams() {
        return mExtra;
    }

    @Override
    public void onDestroy() {
        try {
            // Clearing the view first makes pending posts and later events see null.
            mReactView = null;
            if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this))
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    protected void processSource() {
        LogUtils.i(TAG, "processSource() start");
        // When a link item matches the convertKey, its getters overwrite the fragment's fields as
        // assigned below; with no match, nothing changes.
        ReactLinkItem item = ReactLinkManager.getInstance().findLink(getFullSource());
        if (item != null) {
            mModule = item.getParams();
            mExtra = item.getNavBarStyle();
            mSource = item.getH5Url();
            mShowLoadingView = item.isShowLoadingView();
            // An explicit localBundle argument is kept; the item fills it only when it is empty.
            if (StringUtils.isEmpty(mLocalAssets))
                mLocalAssets = item.getBgColor();
            mBgColor = item.getSource();
            mCool = item.isCool();
            mIsShareBridge = item.getTitle();
            try {
                // When mExtra is still empty, the "params" object inside the intent's
                // "uri-call-param" JSON becomes mExtra. Any missing key or parse error is caught
                // and leaves mExtra unchanged.
                if (getReactActivity().getIntent() != null && getReactActivity().getIntent().getExtras() != null && TextUtils.isEmpty(mExtra)) {
                    String extras = getReactActivity().getIntent().getExtras().getString("uri-call-param");
                    com.alibaba.fastjson.JSONObject ext = JSON.parseObject(extras);
                    com.alibaba.fastjson.JSONObject json = ext.getJSONObject("params");
                    mExtra = json.toJSONString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtils.i(TAG, "processSource() end : module =" + mModule + ";extra=" + mExtra + ";source:" + mSource + ";showLoading:" + mShowLoadingView + ";local:" + mLocalAssets + ";bgcolor:" + mBgColor + ";cool:" + mCool);
    }

    /**
     * 接收RN事件并转发给ReactView
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRNSendEvent(ReactEvent event) {
        try {
            // Events without a name, or that arrive when no view exists, are dropped; missing
            // params become an empty map, so the view always receives a map.
            if (event != null && event.getEventName() != null && mReactView != null) {
                if (event.getParams() == null) {
                    WritableNativeMap map = new WritableNativeMap();
                    event.setParams(map);
                }
                mReactView.sendEvent(event.getEventName(), event.getParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish(String eventName) {

    }

    /**
     * Forwards the click as an event with null params.
     */
    public void onRightButtonClick(View sender, String eventName) {
        if (mReactView != null) {
            mReactView.sendEvent(eventName, null);
        }
    }

    @Deprecated
    public void sendEvent(String eventName, Object params) {
        if (mReactView != null && isRender) {
            mReactView.sendLegacyEvent(eventName, params);
        }
    }

    /**
     * Unlike sendEvent, this does not wait for a render.
     */
    public void sendMapEvent(String eventName, WritableNativeMap params) {
        if (mReactView != null) {
            mReactView.sendEvent(eventName, params);
        }
    }

    /**
     * The view is marked resumed before it receives the activity resume.
     */
    public void viewOnResume(VelmefenReactActivity activity) {
        if (mReactView != null) {
            mReactView.markResumed();
            mReactView.onActivityResume(activity);
        }

    }

    public void viewOnPause(VelmefenReactActivity activity) {
        if (mReactView != null) {
            mReactView.onActivityPause(activity);
        }
    }

    /**
     * Stop also forwards onActivityPause, after marking the view paused, so a pause followed by a
     * stop sends the pause twice.
     */
    public void viewOnStop(VelmefenReactActivity activity) {
        if (mReactView != null) {
            mReactView.markPaused();
            mReactView.onActivityPause(activity);
        }
    }

    /**
     * An empty name is ignored. A result of -1 means no colour, and the container background is
     * left unchanged. mReactView must be non-null here.
     */
    public void setBgColor(String bgColor) {
        if (StringUtils.isEmpty(bgColor))
            return;
        int colorId = mReactView.setBackgroundColorByName(bgColor);
        if (colorId != -1) {
            mViewGroup.setBackgroundColor(colorId);
        }
    }

    /**
     * Opens the React developer options dialog, but only while a mounted React root exists.
     */
    public void showDev() {
        if (mReactView != null && mReactView.getReactView() != null) {
            mReactView.getReactView().getReactInstanceManager().showDevOptionsDialog();
        }
    }

    public String getFullSource() {
        return mFullSource;
    }

    /**
     * Takes effect only for views whose post runnable has not yet run.
     */
    public void setLoadingViewTopPadding(int topPadding) {
        this.loadingViewTopPadding = topPadding;
    }
}
