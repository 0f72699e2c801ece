/*
 * Hosts a web page inside a pull-to-refresh container and configures the page, title bar,
 * mini-tool toolbars and APK download UI from launch extras. initView reads the intent or
 * arguments first, then builds the views, then sends the URL through checkUrl to initLogic.
 * initLogic either renders HTML from the configuration centre or runs doInitLogic. doInitLogic
 * sends APK and non-web URLs down a download or scheme path; otherwise it builds the final URL and
 * headers on a background task and loads it on the main thread, directly or through a WebModule
 * template. Back presses, login, skin and WebViewEvent bus events, and download callbacks all act
 * on the same shared fields. release() runs once per created view and tears down listeners and the
 * web view.
 */
package com.oblatia.framework.ui.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.UrlParamUtil;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.download.ApkDownloadInfo;
import com.oblatia.framework.download.ApkDownloadManager;
import com.oblatia.framework.download.DownloadCallback;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadExtra;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.download.DownloadSyncInfo;
import com.oblatia.framework.http.HttpHostConfig;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.skin.SkinUpdateEvent;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.config.ConfigCallback;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.framework.ui.config.ConfigValue;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.event.WebViewStatisticsEvent;
import com.oblatia.framework.ui.event.WebViewStatisticsType;
import com.oblatia.framework.ui.gray.BottomActionSheet;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.UriCallParams;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.kotlincore.UiExecutorKt;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.protocol.StatisticsFactory;
import com.oblatia.framework.ui.statusbar.StatusBarUtils;
import com.oblatia.framework.ui.statusbar.titlebar.TitleBarLineHelper;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.webview.protocol.model.AdPageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.PageLoadStatistics;
import com.oblatia.framework.ui.webview.protocol.model.SharePageInfo;
import com.oblatia.framework.ui.webview.util.WebViewUrlUitl;
import com.oblatia.framework.ui.webview.webmodule.WebModule;
import com.oblatia.framework.ui.webview.webmodule.WebModuleApiCallback;
import com.oblatia.framework.ui.webview.webmodule.WebModuleLoadCallback;
import com.oblatia.framework.ui.widgets.DownLoadScheduleView;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshBase;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshLinearlayoutView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.callback.ImageLoaderCallback;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.UrlChecker;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share text and the more icon. It also receives download
 * progress through WebViewController's listener list and tells CustomWebView whether it is a
 * home-tab ad page. Most view and flag fields are public, and initView fills them in before any
 * listener or event handler reads them.
 */
public class WebViewFragment extends VelmefenFragment implements View.OnClickListener, WebViewDownloadManager.onWebViewDownloadListener, CustomWebView.HomeTabWebInterface {

    /**
     * Tag shared by every log call in this class, so a single filter shows the whole URL and
     * WebModule loading trace.
     */
    private static final String TAG = "WebViewFragment-URI-WebModule";
    private static final String TITLEBAR_COLOR_DEFAULT = "#ffffff";
    private static final String TITLEBAR_COLOR_DEFAULT2 = "#f2f2f5";

    /**
     * The keys from here down are read by handleBundleData from the launching intent extras or
     * from the fragment arguments, each with the default given there, and are then turned into the
     * fields below.
     */
    public static final String HIDE_NAVBAR_BOTTOM_LINE = "mHideNavBarBottomLine";
    public static final String URL = "url";
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    public static final String SUB_CONTENT = "sub_content";
    public static final String TITLE_USE_WEB = "title_use_web";
    public static final String SHOW_BACKBUTTON = "show_back_button";
    public static final String WEB_VIEW_FROM_TYPE = "from_type";

    public static final String STATUSBAR_COLOR = "statusBarColor";
    public static final String STATUSBAR_ALPHA = "statusBarAlpha";
    public static final String STATUSBAR_INFO = "statusBarInfo";
    public static final String RIGHT_BTN_TEXT = "rightBtnText";
    public static final String RIGHT_BTN_URL = "rightBtnUrl";
    public static final String RIGHT_BTN_IMAGE = "rightBtnImage";
    public static final String SHARE_TITLE = "SHARE_TITLE";
    public static final String SHARE_CONTENT = "SHARE_CONTENT";
    public static final String SHARE_URL = "SHARE_URL";
    public static final String SHARE_IMAGE_URL = "SHARE_IMAGE_URL";
    public static final String SHARE_LOCATION = "SHARE_LOCATION";
    public static final String SHARE_PAGE_INFO = "SHARE_PAGE_INFO";
    public static final String IS_NEW_MSG = "is_new_msg";
    public static final String IS_FEEDBACK = "is_feedback";
    public static final String SEARCH_KEY = "search_key";
    public static final String NAVBAR_STYLE = "navBarStyle";
    public static final String SIMPLE = "simple";
    public static final String OBJECT = "object";
    public static final String EXTRA_DATA = "extra_data";
    public static final String MINI_TOOL_EXTRA_DATA = "mini_tool_data";
    public static final String IS_FROM_WEB_TOOL_PROTOCOL = "is_from_web_tool_protocol";
    public static final String APP_STATIC = "AppStatics";
    public static final String DILUTION_URI = "dilutionUri";

    /**
     * 是否把左侧返回箭头显示为关闭
     */
    public static final String IS_SHOW_BACK_ARROW_AS_CLOSE = "is_show_backarrow_as_close";

    /**
     * 为3时隐藏更多按钮
     */
    public static final String IS_THIRD_URL_INT = "is_third_url";

    /**
     * 是否显示关闭按钮
     */
    public static final String IS_SHOW_COLSE_BUTTON = "is_show_colse_button";

    /**
     * webpure协议时是否显示左上角关闭按钮
     */
    public static final String IS_SHOW_LEFTCOLSE_IFWEBPURE = "is_show_leftclose_ifwebpure";

    /**
     * 是否来自webpure协议
     */
    public static final String IS_FROM_WEB_PURE_PROTOCOL = "is_from_web_pure_protocol";

    /**
     * 是否显示TitleBar
     */
    public static final String IS_SHOW_TITLE_BAR = "is_show_title_bar";

    /**
     * 是否显示Left Cool
     */
    public static final String IS_SHOW_LEFTCOOL = "is_show_left_cool";
    /**
     * 是否显示底部导航栏
     */
    public static final String IS_SHOW_BOTTOM_BAR = "is_show_bottom_bar";

    /**
     * 是否显示header的host头部
     */
    public static final String IS_SHOW_HEADER_HOST = "is_show_header_host";

    /**
     * 点击后退是否要关闭
     */
    public static final String BACK_FINHSH = "BACK_FINISH";

    /**
     * 为1时左上角关闭按钮显示为返回箭头
     */
    public static final String BACK_STYLE = "back_style";
    /**
     * Titlebar的背景色
     */
    public static final String TITLEBAR_COLOR = "titleBarColor";


    /**
     * Read straight from the intent, not from the chosen bundle. A dotted "module.function.key"
     * path makes initLogic load HTML from the configuration centre instead of the URL, and
     * handleIsUseWebTitle forces the page title on.
     */
    public static final String CONFIG_PARAMS = "config_params";
    /**
     * 是否忽略夜间模式 true：忽略夜间模式     false：不忽略夜间模式
     */
    public static final String IS_IGNORE_NIGHT = "isIgnoreNight";

    /**
     * Only logged by checkUrl; the callback there always gets the URL unchanged.
     */
    public static final String IS_CHECK_URL = "isCheckUrl";

    /**
     * Turns pull-to-refresh on in initWebView, unless the URL contains dontrefresh=1 or the
     * header-host mode turns it off again.
     */
    public static final String IS_FRESH = "isfresh";

    //是否为沉浸式效果
    public static final String IS_IMMERSIVE = "isImmersive";

    /**
     * webview 页面展示后是否自动播放
     */
    public static final String IS_AUTOPLAY = "isAutoPlay";

    /**
     * 是否需要强制下载apk
     */
    public static final String IS_DWONLOAD_APK = "isDwonloadApk";
    /**
     * 下载标识
     */
    public static final String DOWNLOAD_KEY = "downloadKey";

    /**
     * 是否隐藏下载ui
     */
    public static final String HIDE_DOWNLOADUI = "hide_downloadui";

    /**
     * 已处于下载状态时是否不弹非WiFi提示框
     */
    public static final String IS_NOT_PROMPT_WITH_ALLOW_DOWNLOAD = "isNotPromptWithAllowDownload";

    /**
     * 弹出提示框时是否不关闭页面
     */
    public static final String IS_NOT_FINISH_WITH_WIFI_DIALOG_PROMPT = "isNotFinishWithPromptDialog";

    /**
     * Forwarded to QuavolixWebViewClient as is; defaults to false.
     */
    public static final String IS_SHOW_WAIT_DOWNLOAD = "isShowWaitDownload";
    /**
     * 点击后退按钮是否直接关闭页面
     */
    public static final String IS_FINISH_IFCLIECK_BACK = "isFinishIfClickBack";

    /**
     * Defaults to true. When an APK URL is handled at start-up, the activity is finished and the
     * download or Wi-Fi prompt still goes ahead.
     */
    public static final String IS_FINISH_UI_WHEN_URL_IS_APK = "isFinishUiWhenUrlIsApk";

    /**
     * The bundle default is false, which takes the compliance-dialog path in loadOriginUrlWrap.
     * The field's own initial value of true only remains when no bundle was found.
     */
    public static final String IS_NOT_COMPLIANCE_IS_APK = "notCompliance";

    public static final String IS_FROM_STREET = "is_from_street";

    public static final String IS_SHOW_SHIMMERLOADDING = "isShowShimmerLoading";

    public static final String SHIMMERLOADDING_TYPE = "showShimmerLoadingType";

    /**
     * Together with EMBEDJSCODE_STATISTICS, passed into the QuavolixWebViewClient constructor.
     * Defaults are an empty string and -1.
     */
    public static final String SPECIALJSEMBEDURL_STATISTICS = "specialJsEmbedUrL_statistics";

    public static final String EMBEDJSCODE_STATISTICS = "embedjscode_statistics";

    public static final String ORIENTATION = "Orientation";

    /**
     * Together with IS_SHOW_LOADINGVIEW_IFNONETWORK, both default to true and are forwarded to
     * both the web client and the chrome client.
     */
    public static final String IS_HANDLE_LOADINGVIEW = "isHandleLoadingView";

    public static final String IS_SHOW_LOADINGVIEW_IFNONETWORK = "isShowLoadingViewIfNoNetwork";


    /**
     * These two keys carry Serializable statistics objects. Each is kept only when it is an
     * instance of the expected class, so a wrong type leaves the field null instead of failing.
     */
    public static final String PAGE_LOAD = "PAGE_LOAD";
    public static final String AD_PAGE_LOAD = "AD_PAGE_LOAD";
    /**
     * 为频控参数
     */
    public static final String IS_FREQUENCY_CONTROLLER = "isFrequencyController";
    /**
     * 广告广告ID
     */
    public static final String FLOAT_AD_KEY = "float_ad_key";

    /**
     * 是否显示加载动画
     */
    public static final String SHOWLOADING = "showloading";
    /**
     * 是否缓存未命中时跳过缓存
     */
    public static final String SKIP_CACHE_IF_NOT_HIT = "SKIP_CACHE_IF_NOT_HIT";

    public static final String BUTTONURI = "buttonURI";

    public static final String VERTICAL_ANIM = "vertical_anim";

    public static final String GESTURE_FINISH_ENABLE = "gesture_finish_enable";

    public static final String JS_NAME_NEW = "native";

    public static final String JS_NAME = "tlsj";
    /**
     * Window layout params for the full-screen night overlay. They are built lazily by
     * initNightMengbanLp on the first night-mode pass and reused afterwards.
     */
    protected WindowManager.LayoutParams lp;
    /**
     * Opaque object attached to the share data that the share text button builds.
     */
    public Object mObject;
    /**
     * Application context taken in onCreateView. Toasts, the network checks and the share activity
     * launch run on it even after the activity has finished.
     */
    public Context mContext;
    public LoadingView loadingView;
    public ProgressBar pbLoadProgress;
    public TextView tvTitle;
    public TextView tvClose;
    public TextView tvRight;
    public ImageView web_iv_left;
    public ImageView ivLeftClose;
    public ImageView ivLeftCool;
    public ImageView ivTitleMore;
    public ImageView web_iv_bottom_back;
    public ImageView web_iv_bottom_forward;
    public LinearLayout llDownloadProgress;
    public DownLoadScheduleView stvDownloadProgress;
    /**
     * Both clients are created lazily by their getters, so they capture whatever loadingView,
     * progress bar and title views exist at that moment.
     */
    public QuavolixWebViewChromeClient quavolixWebChromeClient;
    public QuavolixWebViewClient quavolixWebviewClient;
    public RelativeLayout rl_custom_title_bar;
    public RelativeLayout rl_custom_bottom_bar;
    public PullToRefreshLinearlayoutView pull_scrollview;
    public CustomWebView mWebView;
    /**
     * mUrl is the URL as received at launch. mOriginUrl is the URL most recently passed to
     * doInitLogic. mFinalUrl is mOriginUrl after host replacement and environment tagging, with
     * the generated query parameters appended.
     */
    public String mUrl;
    public String mTitle;
    public boolean isUseWebTitle;
    public ImageView ivWebViewMengban;
    public boolean showLeftButton;
    public boolean isShowTitleBar = true;
    public boolean isShowLeftCool = true;
    public boolean isShowBottomBar = false;
    public boolean isShowHeaderHost = false;
    public boolean isShowBackarrowAsClose = false;
    /**
     * Only the value 3 is tested. Combined with isShowBackarrowAsClose it hides the more icon; any
     * other value shows it.
     */
    public int isThirdUrlInt = 0;
    public boolean isShowCloseButton = true;
    public boolean isShowLeftCloseIfWebPure = true;
    public boolean isFromWebPure = false;
    public boolean isFromWebMiniTool = false;
    private WebViewToolParams webViewToolParams;
    private WebViewParamsExtra webViewParamsExtra;
    /**
     * When present, it takes precedence over the individual mShare* fields in both share click
     * paths.
     */
    SharePageInfo sharePageInfo;
    public String mTitleBarColor;
    public boolean bShowShare;
    /**
     * bBackFinish closes the page on any back press. bBackTwice steps back two history entries at
     * once. handleBackParams derives both from the URL, and a type 3 WebViewEvent can set
     * bBackTwice later.
     */
    public boolean bBackFinish;
    public boolean bBackTwice;
    public boolean isIgnoreNight;
    public boolean isFresh;
    private WebViewUriConfig webViewUriConfig;
    public String navStyle;
    public WebViewBottomBarController mWebViewBottomBarController = null;
    /**
     * A value of 1 hides the title bar divider and stops scroll changes from updating it. The
     * bundle overwrites this field with 0 when the key is absent.
     */
    private int mHideNavBarBottomLine;
    private View viewBottomLine;
    private View viewImmersiveBlank;
    /**
     * When true, the full loading view is used instead of the thin progress bar for non-template
     * loads. The chrome client receives it as well.
     */
    private boolean isShowLoading = false;
    private boolean isShowLoadingViewIfNoNetwork;
    private boolean isHandleLoadingView;
    private boolean isNotComplianceApk = true;
    public boolean isPageShowEventNoSend = true;
    protected boolean isPostPageShow = true;
    private WebViewFiller mWebViewFiller;
    /**
     * 最终加载的地址
     */
    private String mFinalUrl;
    /**
     * 原始地址
     */
    private String mOriginUrl;
    /**
     * 地址参数
     */
    private String mUrlParams;
    /**
     * Request headers computed on the load task for mFinalUrl. They are sent with mWebView.loadUrl
     * and handed to the WebModule.
     */
    private HashMap mHashMapHeader;
    /**
     * 点击右边按钮文字
     */
    private String mRightBtnText;
    /**
     * 点击右边按钮链接
     */
    private String mRightBtnUrl;
    /**
     * 点击右边按钮图片
     */
    private String mRightBtnImage;
    private String mShareImageUrl;
    private String mShareTitle;
    private String mShareContent;
    private String mShareUrl;
    private String mShareLocation;
    private String app_statics;
    /**
     * 是否监听分享回调
     */
    public boolean mIsListenShare;
    private boolean isAutoPlay;
    private boolean isDownloadApk;
    private boolean isFinishUIWhenUrlIsApk = true;
    private String mDownloadKey;
    private String mConfigParamsKeyPath;
    private boolean isNotPromptWithAllowDownload;
    private boolean isNotFinishWithPromptDialog;
    private boolean isShowWaitDownload;
    /**
     * The raw BACK_FINISH intent flag. handleBackParams copies it into bBackFinish unless the URL
     * contains #top, which forces true.
     */
    private boolean mBackFinish;
    private boolean isFinishIfClickBack;
    private String newsTopicContent;
    public WebApkDownloadController mWebApkDownloadController;
    /**
     * True between onResume and onPause. Type 18 and type 19 WebViewEvents are ignored while it is
     * false.
     */
    private boolean isShowDialog;

    private PageLoadStatistics pageLoad;
    private AdPageLoadStatistics adPageLoad;
    private int embedJsCode;
    private String specialJsEmbedUrl;
    private boolean mHideDowloadUI = false;
    private String adKey;
    /**
     * Starts as an empty string but is replaced by the bundle value, which may be null. The
     * mini-tool shortcut menu entry exists only when it is non-empty.
     */
    private String mDilutionUri = "";
    public DownloadCallback mDownloadListener;
    private boolean isCheckUrl = false;
    private boolean isFrequencyController;
    /**
     * Passed to the request-header builder; -1 when the launch did not set it.
     */
    private int fromType = -1;
    private int backStyle = 0;
    private boolean formHomeTabAdWebView = false;
    public View topbarLeftButtonListLayout = null;
    /**
     * Set by the WebModule preload callback. When true, loadUrl leaves loading to the template,
     * and reload refreshes through the module instead of the web view.
     */
    private boolean mUseWebModule = false;
    /**
     * A single module instance is shared by the web view, both clients and the preload step, so
     * headers and callbacks set in doInitLogic reach all of them.
     */
    private WebModule mWebModule = new WebModule();
    private boolean mEnableScroll = true;
    private boolean disalbeReloadOpt = false;
    /**
     * Set each time the loading view is tapped from the disalbeReloadOpt configuration switch.
     */
    private boolean mNeedReRenderOnUserVisibleHint;

    /**
     * 是否支持局部夜间模式 优先判断
     */
    protected boolean isSupportPartNightMode = false;
    /**
     * Views with suffix 1 belong to the normal mini-tool toolbar and views with suffix 2 to the
     * full-screen variant. Each setter updates both pairs so they stay in step whichever one is
     * visible.
     */
    private View id_right_root1;
    private View id_right_root2;
    private View tool_topbar1;
    private View tool_topbar2;
    private TextView id_tv_toolbar_title1;
    private TextView id_tv_toolbar_title2;
    private View id_more1;
    private View id_more2;
    private View id_close1;
    private View id_close2;
    private View rl_home_test_b_back1;
    private View rl_home_test_b_back2;
    private ImageView iv_more1;
    private ImageView iv_more2;
    private ImageView iv_close1;
    private ImageView iv_close2;
    private ImageView iv_home_test_b_back1;
    private ImageView iv_home_test_b_back2;
    private boolean isSkipCacheIfNotHit;
    /**
     * 防止重复释放
     */
    private boolean isReleased = false;
    /**
     * Only updated by testX5Log in debug or test configurations. Otherwise it stays false,
     * including in the debug toast in doInitLogic.
     */
    private boolean isUseX5 = false;
    private View ll_immersive_topbar;
    private View id_center_line1;
    private View id_center_line2;

    /**
     * 获取原始的URL参数
     */
    public String getOriginUrl() {
        return mOriginUrl;
    }

    /**
     * 设置原始URL参数
     */
    public void setOriginUrl(String url) {
        mOriginUrl = url;
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_webview_fragment;
    }

    @Override
    protected void initView(View view) {
        getIntentData();
        initUI(view);
        checkUrl(mUrl, new ResultCallback() {
            @Override
            public void onResult(Object data) {
                String url = (String) data;
                initLogic(url);
            }
        });
        WebViewController.getInstance().addWebViewDownloadListener(this);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    // UI初始化处理
    @SuppressLint("JavascriptInterface")
    protected void initUI(View view) {
        try {
            initTitle(view);
            initMiniTool(view);
            initLoadingViewAndProgressView(view);
            initWebView(view);
            initAdDownLoadUI();
            fillUI();
            setListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the launch came from the mini-tool protocol with tool parameters. It wires
     * both toolbar variants, although only one is made visible. A toolRightButtonStyle of 1
     * selects the light icon set on the dark rounded background; any other value selects the dark
     * set on the light background.
     */
    private void initMiniTool(View view) {
        try {
            if (isFromWebMiniTool && webViewToolParams != null) {
                ll_immersive_topbar = view.findViewById(R.id.ll_immersive_topbar);
                viewImmersiveBlank = view.findViewById(R.id.viewImmersiveBlank);
                tool_topbar1 = view.findViewById(R.id.tool_topbar1);
                tool_topbar2 = view.findViewById(R.id.tool_topbar2);
                id_right_root1 = tool_topbar1.findViewById(R.id.id_right_root);
                id_right_root2 = tool_topbar2.findViewById(R.id.id_right_root);
                id_tv_toolbar_title1 = (TextView) tool_topbar1.findViewById(R.id.id_tv_toolbar_title);
                id_more1 = tool_topbar1.findViewById(R.id.id_more);
                iv_more1 = (ImageView) tool_topbar1.findViewById(R.id.iv_left_more);
                id_close1 = tool_topbar1.findViewById(R.id.id_close);
                iv_close1 = (ImageView) tool_topbar1.findViewById(R.id.iv_right_close);
                rl_home_test_b_back1 = tool_topbar1.findViewById(R.id.rl_home_test_b_back);
                iv_home_test_b_back1 = (ImageView) tool_topbar1.findViewById(R.id.iv_home_test_b_back);

                id_tv_toolbar_title2 = (TextView) tool_topbar2.findViewById(R.id.id_tv_toolbar_title);
                id_more2 = tool_topbar2.findViewById(R.id.id_more);
                iv_more2 = (ImageView) tool_topbar2.findViewById(R.id.iv_left_more);
                id_close2 = tool_topbar2.findViewById(R.id.id_close);
                iv_close2 = (ImageView) tool_topbar2.findViewById(R.id.iv_right_close);

                id_center_line1 = tool_topbar1.findViewById(R.id.id_center_line);
                id_center_line2 = tool_topbar2.findViewById(R.id.id_center_line);
                rl_home_test_b_back2 = tool_topbar2.findViewById(R.id.rl_home_test_b_back);
                iv_home_test_b_back2 = (ImageView) tool_topbar2.findViewById(R.id.iv_home_test_b_back);

                // The more buttons start disabled, and nothing in this method enables them again;
                // callers use setMoreButtonEnabled.
                setMoreButtonEnabled(false);
                if (!TextUtils.isEmpty(webViewToolParams.toolTitle)) {
                    id_tv_toolbar_title1.setText(webViewToolParams.toolTitle);
                    id_tv_toolbar_title2.setText(webViewToolParams.toolTitle);
                }
                id_tv_toolbar_title1.setTextColor(webViewToolParams.titleColor);
                id_tv_toolbar_title2.setTextColor(webViewToolParams.titleColor);
                if (webViewToolParams.toolRightButtonStyle == 1) {
                    iv_more1.setImageResource(R.drawable.nav_tool_icon_more_w);
                    iv_close1.setImageResource(R.drawable.nav_tool_icon_close_w);
                    iv_more2.setImageResource(R.drawable.nav_tool_icon_more_w);
                    iv_close2.setImageResource(R.drawable.nav_tool_icon_close_w);
                    iv_close2.setImageResource(R.drawable.nav_tool_icon_close_w);
                    iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back);
                    iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back);
                    id_right_root1.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                    id_right_root2.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                    id_center_line1.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                    id_center_line2.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                } else {
                    id_right_root1.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                    id_right_root2.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                    iv_more1.setImageResource(R.drawable.nav_tool_icon_more_b);
                    iv_close1.setImageResource(R.drawable.nav_tool_icon_close_b);
                    iv_more2.setImageResource(R.drawable.nav_tool_icon_more_b);
                    iv_close2.setImageResource(R.drawable.nav_tool_icon_close_b);
                    iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back_black);
                    iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back_black);
                    id_center_line1.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    id_center_line2.setBackgroundColor(Color.parseColor("#EEEEEE"));
                }
                // Relies on initTitle having already found ivLeftClose; the icon shade follows the
                // same style value as the toolbar icons.
                if (backStyle == 1) {
                    ivLeftClose.setImageResource(webViewToolParams.toolRightButtonStyle == 1 ? R.drawable.nav_btn_back : R.drawable.nav_btn_back_black);
                }
                // Full screen shows the second toolbar inside the immersive container. The blank
                // view above it is sized to the status bar height so the toolbar sits below the
                // status bar.
                if (webViewToolParams.isFullScreen) {
                    tool_topbar2.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(getActivity()));
                    viewImmersiveBlank.setLayoutParams(layoutParams);
                    ll_immersive_topbar.setVisibility(View.VISIBLE);
                } else {
                    tool_topbar1.setVisibility(View.VISIBLE);
                }
                tool_topbar1.setBackgroundColor(webViewToolParams.toolBackgroundColor);
                tool_topbar2.setBackgroundColor(webViewToolParams.toolBackgroundColor);
                viewImmersiveBlank.setBackgroundColor(webViewToolParams.toolBackgroundColor);
                // Both close buttons finish the host activity directly, without consulting page
                // history.
                View.OnClickListener closeClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                };
                id_close1.setOnClickListener(closeClickListener);
                id_close2.setOnClickListener(closeClickListener);
                // The toolbar back button does not navigate. It only fires the
                // onBackButtonDidTapped listener in the page, and the page decides what back
                // means.
                View.OnClickListener backClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onBackButtonDidTapped", null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                rl_home_test_b_back1.setOnClickListener(backClickListener);
                rl_home_test_b_back2.setOnClickListener(backClickListener);
                // The shortcut URI and the menu flag are captured once here, so later changes to
                // mDilutionUri do not affect this listener.
                final String shortCutUri = mDilutionUri;
                final boolean isAddShortcutMenu = TextUtils.isEmpty(shortCutUri) ? false : true;
                View.OnClickListener moreClickListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        new BottomActionSheet(getActivity(), new BottomActionSheet.BottomActionListener() {

                            @Override
                            public void doBottomActionByIndex(int index) {
                                // 最后一项为添加到桌面快捷方式
                                if (isAddShortcutMenu && (webViewToolParams.mores != null && webViewToolParams.mores.size() == index || ((webViewToolParams.mores == null || webViewToolParams.mores.size() == 0) && index == 0))) {
                                    // The tool id comes from the tools_id query parameter of mUrl.
                                    // It stays "-1" when the URL is empty, the parameter is
                                    // missing or parsing throws.
                                    String toolId = "-1";
                                    try {
                                        if (!TextUtils.isEmpty(mUrl)) {
                                            Uri uri = Uri.parse(mUrl);
                                            String idStr = uri.getQueryParameter("tools_id");
                                            if (!TextUtils.isEmpty(idStr)) {
                                                toolId = idStr;
                                            }
                                        }
                                    } catch (Exception e) {
                                    }
                                    BottomActionSheet.recordToolId(toolId);
                                    // Title fallback order is the tool title, then mTitle. With
                                    // neither, the shortcut id uses the current time and a fixed
                                    // label, so each such shortcut gets a distinct id.
                                    String shortcutTitle = null;
                                    if (webViewToolParams != null && !TextUtils.isEmpty(webViewToolParams.toolTitle)) {
                                        shortcutTitle = webViewToolParams.toolTitle;
                                    } else {
                                        shortcutTitle = mTitle;
                                    }
                                    if (!TextUtils.isEmpty(shortcutTitle)) {
                                        BottomActionSheet.addShortcut(getActivity(), shortCutUri, "tools_id_" + shortcutTitle, webViewToolParams.shortcutIcon, shortcutTitle);
                                    } else {
                                        BottomActionSheet.addShortcut(getActivity(), shortCutUri, "tools_id_" + System.currentTimeMillis(), webViewToolParams.shortcutIcon, "小工具");
                                    }
                                } else {
                                    try {
                                        // Any other index is sent to the page as {"index": n} on
                                        // the onMiniToolMoreDidSelected listener.
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("index", index);
                                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onMiniToolMoreDidSelected", jsonObject.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                            }
                        }, webViewToolParams.mores).show(isAddShortcutMenu);

                    }
                };
                id_more1.setOnClickListener(moreClickListener);
                id_more2.setOnClickListener(moreClickListener);
                // With no page menu entries the buttons stay disabled and are drawn at 6% opacity,
                // even when a shortcut entry could have been offered.
                if (webViewToolParams.mores == null || webViewToolParams.mores.size() == 0) {
                    setMoreButtonEnabled(false);
                    if (id_more1 != null) {
                        id_more1.setAlpha(0.06f);
                    }
                    if (id_more2 != null) {
                        id_more2.setAlpha(0.06f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports the floating-ad APK info for adKey against a weak reference to the activity. The
     * same call runs again on every resume through updateDownloadUI, and failures are ignored.
     */
    private void initAdDownLoadUI() {
        try {
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).floatApkInfo(new WeakReference<>(getActivity()), adKey);
        } catch (Exception e) {
        }
    }

    /**
     * The controller is bound to mUrl and adKey and primed with any download already recorded for
     * that URL, so a download from an earlier visit shows its current state at once.
     */
    private void initAdDownloadPbStatus(View view) {
        llDownloadProgress = (LinearLayout) view.findViewById(R.id.llDownloadProgress);
        stvDownloadProgress = (DownLoadScheduleView) view.findViewById(R.id.tv_webview_download_progress);
        mWebApkDownloadController = new WebApkDownloadController(llDownloadProgress, stvDownloadProgress, mHideDowloadUI, mUrl, adKey);
        ApkDownloadInfo downloadApkInfo = ApkDownloadManager.getInstance().getApkDownloadInfo(mUrl);
        mWebApkDownloadController.initDownloadApkInfo(downloadApkInfo);
    }

    /**
     * The thin progress bar starts hidden at 10 and is shown later by handleStartLoading. For
     * web-pure pages the loading view is pushed down 70dp, below the floating close button.
     */
    private void initLoadingViewAndProgressView(View view) {
        loadingView = (LoadingView) view.findViewById(R.id.loadingView);
        ProtocolUIManager.getInstance().registerLoadingView(loadingView);
        pbLoadProgress = (ProgressBar) view.findViewById(R.id.pbLoadProgress);
        if (pbLoadProgress != null) {
            pbLoadProgress.setVisibility(View.GONE);
            pbLoadProgress.setProgress(10);
        }
        if (isFromWebPure) {
            loadingView.setPadding(0, DeviceUtils2.dip2px(AppContextHolder.getContext(), 70), 0, 0);
        }
    }

    /**
     * Builds the standard title bar, the optional bottom bar and the download UI. Steps are
     * ordered so that later ones override earlier ones: the explicit or default title bar colour
     * is applied after the nav style, and the custom right button is applied after the
     * back-as-close handling.
     */
    private void initTitle(View view) {
        try {
            if (titleBarCommon != null) {
                titleBarCommon.setCustomTitleBar(-1);
            }
            rl_custom_title_bar = (RelativeLayout) view.findViewById(R.id.rl_custom_title_bar);
            if (rl_custom_title_bar != null) {
                rl_custom_title_bar.setVisibility(isShowTitleBar ? View.VISIBLE : View.GONE);
            }
            topbarLeftButtonListLayout = (View) view.findViewById(R.id.web_leftbutton_layout);
            web_iv_left = (ImageView) view.findViewById(R.id.web_iv_left);
            if (web_iv_left != null) {
                if (!showLeftButton) {
                    web_iv_left.setVisibility(View.GONE);
                } else {
                    web_iv_left.setVisibility(View.VISIBLE);
                }

                if (isShowBackarrowAsClose) {
                    web_iv_left.setImageResource(R.drawable.web_icon_close);
                }
            }

            rl_custom_bottom_bar = (RelativeLayout) view.findViewById(R.id.rl_custom_bottom_bar);
            if (rl_custom_bottom_bar != null) {
                // The bottom back arrow calls handleClickBack(true), which never finishes the
                // activity when history is exhausted; only the top back control can close the
                // page.
                rl_custom_bottom_bar.setVisibility(isShowBottomBar ? View.VISIBLE : View.GONE);
                web_iv_bottom_back = (ImageView) view.findViewById(R.id.web_iv_back);
                web_iv_bottom_forward = (ImageView) view.findViewById(R.id.web_iv_forward);

                if (web_iv_bottom_back != null) {
                    web_iv_bottom_back.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClickBack(true);
                        }
                    });
                }
                if (web_iv_bottom_forward != null) {
                    web_iv_bottom_forward.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handleClickForward();
                        }
                    });
                }
                // Created whenever the bottom bar view exists, but initWebView only hands it to
                // the clients when isShowBottomBar is true.
                mWebViewBottomBarController = new WebViewBottomBarController(web_iv_bottom_back, web_iv_bottom_forward);
            }

            // The download controller is created here rather than in initWebView so that it
            // already exists when the web client is configured.
            initAdDownloadPbStatus(view);

            tvTitle = (TextView) view.findViewById(R.id.web_tv_title);
            tvClose = (TextView) view.findViewById(R.id.web_tv_close);
            tvClose.setVisibility(View.GONE);
            tvRight = (TextView) view.findViewById(R.id.web_tv_right);
            // The right text always defaults to the share label, and bShowShare (from
            // handleBackParams) decides whether it is shown.
            tvRight.setText("分享");
            tvRight.setVisibility(bShowShare ? View.VISIBLE : View.GONE);

            // The "white" style restyles the bar and icons for a light bar, and "hide" removes the
            // title bar. Any other value leaves the layout defaults.
            if (StringUtils.equals(navStyle, "white")) {
                if (AppCommon.isNightMode()) {
                    rl_custom_title_bar.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.black_f));
                } else {
                    rl_custom_title_bar.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.white_an));
                }
                ThemeManager.getInstance().setImageDrawable(web_iv_left, R.drawable.nav_btn_back_black);
                if (isShowBackarrowAsClose) {
                    ThemeManager.getInstance().setImageDrawable(web_iv_left, R.drawable.web_icon_close);
                }
                ThemeManager.getInstance().setTextColor(tvTitle, R.color.black_at);
                ThemeManager.getInstance().setTextColor(tvClose, R.color.black_at);
                ThemeManager.getInstance().setTextColor(tvRight, R.color.black_at);
                // With the divider not hidden it is shown, except in night mode where it is always
                // removed.
                if (mHideNavBarBottomLine == 1) {
                    rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.GONE);
                } else {
                    rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.VISIBLE);
                    //夜间模式不需要这条线
                    if (AppCommon.isNightMode()) {
                        rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.GONE);
                    }
                }
            } else if (StringUtils.equals(navStyle, "hide")) {
                hideTitleBar();
            }

            // Runs after the nav style branch, so it always overrides that background. With no
            // colour given, a day-mode "white" page ends up with "#ffffff" rather than the themed
            // colour. An unparseable colour throws inside this try, which also skips the divider
            // styling.
            try {
                if (StringUtils.isEmpty(mTitleBarColor)) {
                    if (AppCommon.isNightMode()) {
                        mTitleBarColor = "#f2f2f5";
                    } else {
                        mTitleBarColor = "#ffffff";
                    }
                }
                rl_custom_title_bar.setBackgroundColor(Color.parseColor(mTitleBarColor));
                viewBottomLine = rl_custom_title_bar.findViewById(R.id.line);
                if (viewBottomLine != null) {
                    ThemeManager.getInstance().setBackgroundColor(viewBottomLine, R.color.black_j);
                }
                //夜间模式不需要这条线
                if (AppCommon.isNightMode()) {
                    rl_custom_title_bar.findViewById(R.id.line).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            ivLeftClose = (ImageView) view.findViewById(R.id.ivLeftClose);
            ProtocolUIManager.getInstance().setIvLeftClose(ivLeftClose);
            // In immersive mode or for web-pure pages the close icon is moved down by the status
            // bar height plus 7dp. For example, a 72px status bar at density 3 gives a top margin
            // of 93px.
            if (AppCommon.isImmersiveMode() || isFromWebPure) {
                try {
                    ViewGroup.LayoutParams layoutParams = ivLeftClose.getLayoutParams();
                    if (layoutParams != null && layoutParams instanceof RelativeLayout.LayoutParams) {
                        ((RelativeLayout.LayoutParams) layoutParams).topMargin = DeviceUtils2.getStatusBarHeight(getActivity()) + DeviceUtils2.dip2px(mContext, 7);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (backStyle == 1) {
                ivLeftClose.setImageResource(R.drawable.nav_btn_back_black);
            }

            ivLeftCool = (ImageView) view.findViewById(R.id.ivLeftCool);
            // Configured only when the host activity's simple class name matches WebViewActivity.
            // It is shown only when the title bar is hidden and the left-cool flag is set, and it
            // is never shown for web-pure or mini-tool pages.
            if (ivLeftCool != null && getActivity().getClass().getSimpleName().equals(WebViewActivity.class.getSimpleName())) {
                if (isFromWebPure || isFromWebMiniTool) {
                    ivLeftCool.setVisibility(View.GONE);
                } else {
                    ivLeftCool.setVisibility(isShowTitleBar ? View.GONE : (isShowLeftCool ? View.VISIBLE : View.GONE));
                }
            }

            ivTitleMore = (ImageView) view.findViewById(R.id.web_iv_right);

            // With the back arrow acting as close, the more icon replaces the share text, unless
            // isThirdUrlInt is 3, in which case neither is shown.
            if (isShowBackarrowAsClose) {
                if (isThirdUrlInt == 3) {
                    //隐藏更多的按钮
                    if (ivTitleMore != null) {
                        ivTitleMore.setVisibility(View.GONE);
                    }
                } else {
                    if (ivTitleMore != null) {
                        ivTitleMore.setVisibility(View.VISIBLE);
                    }

                }
                if (tvRight != null) {
                    tvRight.setVisibility(View.GONE);
                }
            }


            // A custom right button needs both a text and a URL. Its image is loaded only for
            // http(s) addresses, at 24dp square with 4dp padding, and the text is set on success,
            // on a null bitmap and on failure alike. The more icon is hidden in every case.
            if (!StringUtils.isNull(mRightBtnText) && !StringUtils.isNull(mRightBtnUrl)) {
                if (tvRight != null) {
                    if (!StringUtils.isNull(mRightBtnImage) && mRightBtnImage.startsWith("http")) {
                        ImageLoadOptions options = new ImageLoadOptions();
                        int wh = DeviceUtils2.dip2px(AppContextHolder.getContext(), 24);
                        options.width = wh;
                        options.height = wh;
                        ImageLoader.getInstance().loadBitmap(AppContextHolder.getContext(), mRightBtnImage, options, new ImageLoaderCallback() {

                            @Override
                            public void onProgress(int current, int max) {
                            }

                            @Override
                            public void onSuccess(ImageView iv, Bitmap bitmap, String url, Object... args) {
                                if (bitmap != null) {
                                    Drawable front = new BitmapDrawable(bitmap);
                                    front.setBounds(0, 0, wh, wh);
                                    tvRight.setCompoundDrawablePadding(DeviceUtils2.dip2px(AppContextHolder.getContext(), 4));
                                    tvRight.setCompoundDrawables(front, null, null, null);
                                    tvRight.setText(mRightBtnText);
                                } else {
                                    tvRight.setText(mRightBtnText);
                                }
                            }

                            @Override
                            public void onFail(String url, Object... args) {
                                tvRight.setText(mRightBtnText);
                            }

                            @Override
                            public void onExtend(Object... args) {
                            }
                        });
                    } else {
                        tvRight.setText(mRightBtnText);
                    }
                    tvRight.setVisibility(View.VISIBLE);
                }
                if (ivTitleMore != null) {
                    ivTitleMore.setVisibility(View.GONE);
                }
            }
            // Registered so that code elsewhere, such as the more-icon share path, can find the
            // top title bar through ProtocolUIManager.
            ProtocolUIManager.getInstance().registerTitleBar(rl_custom_title_bar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the web view and both clients. It must run after initTitle and
     * initLoadingViewAndProgressView, because the web client captures the loading view, title
     * views and download controller when it is first created.
     */
    private void initWebView(View view) {
        ivWebViewMengban = (ImageView) view.findViewById(R.id.iv_webview_mengban);
        pull_scrollview = (PullToRefreshLinearlayoutView) view.findViewById(R.id.pull_scrollview);
        // Pull-to-refresh rules apply in order: off, then on if isFresh, then off if the URL
        // contains dontrefresh=1, then on in header-host mode. For example, isFresh with
        // dontrefresh=1 and no header host ends disabled.
        pull_scrollview.setPullToRefreshEnabled(false);
        if (isFresh) {
            pull_scrollview.setPullToRefreshEnabled(true);
        }
        //url链接参数中，包含此标识，关闭刷新功能
        if (mUrl != null && mUrl.contains("dontrefresh=1")) {
            pull_scrollview.setPullToRefreshEnabled(false);
        }
        if (isShowHeaderHost && StringUtils.isUrl(mUrl)) {
            pull_scrollview.setPullToRefreshEnabled(true);
            pull_scrollview.setShowHost(isShowHeaderHost);
        }
        mWebView = pull_scrollview.getRefreshableView();
        mWebView.setWebModule(mWebModule);
        // The themed background is set unless the app tech switch disableWebViewBgOpt is on.
        if (!ConfigCenter.getInstance().getAppTechBoolean(AppContextHolder.getContext(), "disableWebViewBgOpt")) {
            mWebView.setBackgroundColor(ThemeManager.getInstance().getColor(R.color.black_f));
        }
        mWebView.setEnableScroll(mEnableScroll);
        mWebView.setHomeTabWebInterface(this);
        mWebView.setOnCustomScroolChangeListener(new CustomWebView.OnCustomScrollChangeListener() {
            @Override
            public void onSChanged(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                try {
                    // The divider reacts to scrolling only when it is not hidden by flag and the
                    // title bar is visible; exceptions are logged so a scroll never crashes.
                    if (mHideNavBarBottomLine != 1 && rl_custom_title_bar.getVisibility() == View.VISIBLE) {
                        TitleBarLineHelper.onScrollChanged(getActivity(), rl_custom_title_bar.findViewById(R.id.line), scrollY, oldScrollY);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Downloads started by the page go through the same APK checks as launch-time APK URLs,
        // but with isFinish false so the page stays open.
        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                LogUtils.debug(TAG, "onDownloadStart handleWifiDownload URL:" + mUrl);
                handleWifiDownload(false, url);
            }
        });
        // Remote content debugging is turned on in debug and test configurations only.
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug() || ConfigManager.getInstance(AppContextHolder.getContext()).isTest()) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Header-host mode turns refresh off again after enabling it above and lets the container
        // drive the web view itself. For the same reason setListener installs no refresh listener
        // in this mode.
        if (isShowHeaderHost && StringUtils.isUrl(mUrl)) {
            pull_scrollview.setPullToRefreshEnabled(false);
            pull_scrollview.setWebView(mWebView);
            pull_scrollview.setShowHost(isShowHeaderHost);
        }
        WebViewController.getInstance().getWebViewConfig().setAppendUserAgent(true);
        FragmentActivity activity = getActivity();
        WebViewUriConfig uriConfig = new WebViewUriConfig(mWebView, pull_scrollview, rl_custom_title_bar);
        uriConfig.activity = activity;
        webViewUriConfig = uriConfig;
        // Creates the web client now so the setters below have an instance to configure.
        getWebViewClient();
        quavolixWebviewClient.setIsFrequencyController(isFrequencyController);
        quavolixWebviewClient.setShowLoadingViewIfNoNetwork(isShowLoadingViewIfNoNetwork);
        quavolixWebviewClient.setDownloadListener(mDownloadListener);
        quavolixWebviewClient.setDownloadKey(mDownloadKey);
        quavolixWebviewClient.setHandleLoadingView(isHandleLoadingView);
        quavolixWebviewClient.setOriginUrl(mOriginUrl);
        quavolixWebviewClient.setFragment(this);
        quavolixWebviewClient.setWebModule(mWebModule);
        quavolixWebviewClient.setBShowShare(bShowShare);
        quavolixWebviewClient.setRightTv(tvRight);
        quavolixWebviewClient.setRightIv(ivTitleMore);
        quavolixWebviewClient.setIsFromWebPureProtocol(isFromWebPure);
        quavolixWebviewClient.setWebViewParamsExtra(webViewParamsExtra);
        quavolixWebviewClient.setIsShowMore(isShowBackarrowAsClose);
        quavolixWebviewClient.setIvLeftClose(ivLeftClose);
        quavolixWebviewClient.setNotFinishWithPromptDialog(isNotFinishWithPromptDialog);
        quavolixWebviewClient.setShowWaitDownload(isShowWaitDownload);
        quavolixWebviewClient.setNotPromptWithAllowDownload(isNotPromptWithAllowDownload);
        quavolixWebviewClient.setWebViewParamsExtra(webViewParamsExtra);
        // A URL containing imycache_off disables the client's cache.
        if (mUrl != null && mUrl.contains("imycache_off") && quavolixWebviewClient != null) {
            quavolixWebviewClient.setCacheEnable(false);
        }
        quavolixWebviewClient.setSkipCacheIfNotHit(isSkipCacheIfNotHit);
        quavolixWebviewClient.setWebApkDownloadController(mWebApkDownloadController);
        if (isShowBottomBar && rl_custom_bottom_bar != null) {
            quavolixWebviewClient.setWebViewBottomBarController(mWebViewBottomBarController);
            getWebViewChromeClientImp().setWebViewBottomBarController(mWebViewBottomBarController);
        }
        quavolixWebviewClient.setShowHeaderHost(isShowHeaderHost);
        quavolixWebviewClient.setHideDownloadUI(mHideDowloadUI);
        mWebViewFiller = new WebViewFiller();
        // The filler applies the shared config and both clients to the web view. handleClickBack
        // later reads its WebViewJs back-navigation state.
        mWebViewFiller.fill(getActivity(), mWebView, WebViewController.getInstance().getWebViewConfig(), webViewUriConfig, quavolixWebviewClient, getWebViewChromeClientImp());

        getWebViewChromeClientImp().setShowLoadingViewIfNoNetwork(isShowLoadingViewIfNoNetwork);
        getWebViewChromeClientImp().setHandleLoadingView(isHandleLoadingView);
        // With autoplay off, media playback requires a user gesture.
        if (!isAutoPlay && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(true);
        }

        // Marks the web view ready. loadUrl refuses to load until this flag is set.
        mWebView.setAviable(true);
        testX5Log();
    }

    /**
     * Entry point for every fresh load, called from initView, the loading-view retry, a pending
     * reload URL on resume and reload events. A configured HTML path takes over the whole load.
     */
    protected void initLogic(String url) {
        LogUtils.debug(TAG, "web initLogic");
        if (doConfigHtml()) return;
        doInitLogic(url, false);
    }

    /**
     * Sends APK and non-web URLs down the loadOrignUrl path (which checks mUrl, not the argument),
     * then builds the address on the "load-url" background task. WebModule.preload decides whether
     * a template renders the page, and its callbacks hop back to the main thread before touching
     * views.
     */
    private void doInitLogic(final String url, final boolean isReload) {
        try {
            LogUtils.debug(TAG, "web doInitLogic isReload:" + isReload);
            if (loadOrignUrl()) {
                LogUtils.warn(TAG, "loadOrignUrl Return True url：" + url);
                return;
            }
            // From here on mOriginUrl tracks the URL actually being loaded, which can differ from
            // mUrl after a reload event.
            mOriginUrl = url;

            // Host completion and replacement run before the environment tag, so the tag is added
            // to the rewritten host.
            String hostUrl = UiHostConfig.replaceHost(UiHostConfig.completeUrl(mOriginUrl));

            final String replaceUrl = WebViewUrlUitl.addEnv(AppContextHolder.getContext(), hostUrl);

            TaskManager.getInstance().postRunnable("load-url", new Runnable() {
                @Override
                public void run() {
                    int mode = BizHelper.getInstance().getMode();
                    // The query parameters depend on the current business mode, and the headers
                    // are built for the full address including those parameters. mFinalUrl is the
                    // plain concatenation that loadUrl later uses.
                    mUrlParams = WebViewController.getInstance().getWebUrlParams(replaceUrl, mode);
                    mHashMapHeader = WebViewController.getInstance().getWebRequestHeader(replaceUrl + mUrlParams, fromType);

                    mFinalUrl = replaceUrl + mUrlParams;
                    mWebModule.setWebViewHeader(mHashMapHeader);
                    mWebModule.setCallBack(new WebModuleLoadCallback() {
                        @Override
                        public CustomWebView getWebView() {
                            return mWebView;
                        }
                    });
                    // Every API outcome (success, failure or cached data) ends any pull-to-refresh
                    // spinner started by a template refresh.
                    mWebModule.setApiCallBack(new WebModuleApiCallback() {
                        @Override
                        public void onApiFinish(String originUrl, String finalUrl, String filePath) {
                            hidePullToRefresh();
                        }

                        @Override
                        public void onApiFail() {
                            hidePullToRefresh();
                        }

                        @Override
                        public void onCacheFinish(String url, String dataString) {
                            hidePullToRefresh();
                        }
                    });
                    // onCallback records whether the template is used and then triggers loadUrl.
                    // onUseTemplate only picks the loading indicator. Both run on the main thread.
                    mWebModule.preload(mContext, mFinalUrl, replaceUrl, new WebModule.PreloadCallback() {

                        @Override
                        public void onCallback(boolean isUseWebModule) {
                            mUseWebModule = isUseWebModule;

                            UiExecutorKt.runOnMain(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    if (ConfigManager.getInstance(mContext).isDebug()) {
                                        if (mUseWebModule) {
                                            ToastUtil.show(mContext, "使用了模板, 是否使用X5：" + isUseX5);
                                        } else {
                                            ToastUtil.show(mContext, "没有使用模板 是否使用X5：" + isUseX5);
                                        }
                                    }
                                    loadUrl();
                                    return null;
                                }
                            });
                        }

                        @Override
                        public void onUseTemplate(final boolean isUserTemplate) {
                            UiExecutorKt.runOnMain(new Function0<Unit>() {
                                @Override
                                public Unit invoke() {
                                    LogUtils.debug(TAG, " WebModule handleStartLoading isUserTemplate:" + isUserTemplate + " isReload:" + isReload);
                                    handleStartLoading(isUserTemplate);
                                    return null;
                                }
                            });
                        }
                    });
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when loadOrignUrl did not divert the URL. The ad statistics script is
        // fetched as soon as the load is scheduled, without waiting for the result.
        if (adPageLoad != null && !TextUtils.isEmpty(adPageLoad.jsEmbedUrl)) {
            try {
                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).downLoadJs(adPageLoad.jsEmbedUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 隐藏下拉刷新
     */
    private void hidePullToRefresh() {
        // Posts to the main looper so the WebModule callbacks can call it from any thread. It does
        // nothing unless a refresh is actually running.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                if (pull_scrollview != null && pull_scrollview.isRefreshing()) {
                    pull_scrollview.onRefreshComplete();
                }
            }
        });
    }

    /**
     * Template loads always show the full loading view and hide the progress bar. Plain loads use
     * the thin progress bar, unless the page is web-pure or isShowLoading is set, in which case
     * the loading view is used instead.
     */
    private void handleStartLoading(boolean isUserTemplate) {
        if (!isUserTemplate) {
            if (!isFromWebPure && !isShowLoading) {
                if (pbLoadProgress != null) {
                    pbLoadProgress.setVisibility(View.VISIBLE);
                }
            } else {
                if (pbLoadProgress != null) {
                    pbLoadProgress.setVisibility(View.GONE);
                }
                if (loadingView != null) {
                    loadingView.setStatus(LoadingView.STATUS_LOADING);
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (loadingView != null) {
                loadingView.setStatus(LoadingView.STATUS_LOADING);
                loadingView.setVisibility(View.VISIBLE);
                LogUtils.debug(TAG, "loadingview visible:" + (loadingView.getVisibility() == View.VISIBLE));
            }

            if (pbLoadProgress != null) {
                pbLoadProgress.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Does nothing until the web view is ready and mFinalUrl has been computed. When a template is
     * used, the web view is not loaded here.
     */
    public void loadUrl() {
        try {
            if (mWebView == null || !mWebView.isAviable()) {
                LogUtils.warn(TAG, "mWebView 还没准备好，return");
                return;
            }
            if (mFinalUrl == null) {
                LogUtils.warn(TAG, "mFinalUrl 为空");
                return;
            }
            LogUtils.debug(TAG, "是否使用模板:" + mUseWebModule);
            LogUtils.debug(TAG, "访问URL:" + mFinalUrl);
            if (!mUseWebModule) {
                // With no network, the no-network status replaces the load, and the request is not
                // sent.
                if (!NetworkUtil.isNetworkAvailable(AppContextHolder.getContext())) {
                    loadingView.setStatus(LoadingView.STATUS_NONETWORK);
                    loadingView.setVisibility(View.VISIBLE);
                    if (pbLoadProgress != null) {
                        pbLoadProgress.setVisibility(View.GONE);
                    }
                } else {
                    mWebView.loadUrl(mFinalUrl, mHashMapHeader);
                }
            }
            // For web-pure pages, the close button is shown (if allowed) and the web view is made
            // invisible behind the loading view. This happens only when both the close button and
            // the progress bar exist.
            if (isFromWebPure && loadingView != null) {
                if (ivLeftClose != null && pbLoadProgress != null) {
                    if (isShowLeftCloseIfWebPure) {
                        ivLeftClose.setVisibility(View.VISIBLE);
                        ivLeftClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        });
                    }
                    mWebView.setVisibility(View.INVISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isHomeTabAdWebView() {
        return formHomeTabAdWebView;
    }

    public void handleClickForward() {
        goForward();
    }

    /**
     * Plain back from the title-bar arrows; it never routes to the left-button JS callback,
     * because that requires sysBack.
     */
    public void handleClickBack() {
        handleClickBack(false);
    }

    public void handleClickBack(boolean clickBottomBackArrow) {
        handleClickBack(clickBottomBackArrow, false);
    }

    /**
     * Resolves a back action. The finish flag and the error state close the page at once.
     * Otherwise back-finish, back-twice or the JS-assisted default path run. sysBack only matters
     * in the delayed step, where it lets a registered left-button callback handle the back press
     * instead of navigating.
     */
    public void handleClickBack(boolean clickBottomBackArrow, boolean sysBack) {
        try {
            // The type 500 event is posted first on every back press, carrying mOriginUrl.
            // onWebViewEvent here ignores that type.
            WebViewEvent event = new WebViewEvent(500);
            event.setReloadUrl(mOriginUrl);
            EventBus.getDefault().post(event);
            if (isFinishIfClickBack) {
                getActivity().finish();
                return;
            }
            if (quavolixWebviewClient != null && quavolixWebviewClient.isError) {
                getActivity().finish();
                return;
            }
            try {
                // If checking or hiding the keyboard throws, the back press is dropped entirely.
                if (DeviceUtils2.isSoftKeyboardShowing(mContext)) {
                    DeviceUtils2.hideSoftKeyboard(getActivity());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            try {
                // When history exists, the text close button replaces the left button group, so
                // the user can still leave in one tap after going back.
                if (mWebView.canGoBack() && !isShowBackarrowAsClose && isShowCloseButton) {
                    tvClose.setVisibility(View.VISIBLE);
                    if (topbarLeftButtonListLayout != null) {
                        topbarLeftButtonListLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.error("handleClickBack() URLDecoder error");
            }
            final WebViewJs webViewJs = mWebViewFiller.getWebViewJs();
            LogUtils.info(TAG, "---->bBackFinish:" + bBackFinish + "--->bBackTwice:" + bBackTwice + "--->mWebView.canGoBack:" + mWebView.canGoBack() + "--->mBackCount:" + webViewJs.getBackCount());
            if (bBackFinish) {
                getActivity().finish();
            } else if (bBackTwice) {
                // Two guarded goBack calls step back two entries when available, and the page gets
                // one onPageBack notice per step.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                }
                //通知页面返回
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageBack", "");
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageBack", "");
            } else {
                // For configured app hosts, the page's androidGetInfo function is called if it
                // exists and onPageBack is fired, so the page can update its WebViewJs state
                // before the delayed check.
                if (HttpHostConfig.getInstance().containsHost(mOriginUrl)) {
                    mWebView.loadUrl("javascript:if (typeof androidGetInfo !== \"undefined\") { \n  androidGetInfo();\n}");
                    //通知页面返回
                    OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageBack", "");
                }
                // 延时处理返回
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            if (webViewJs != null && webViewJs.isFinishActivity()) {
                                getActivity().finish();
                            } else if (webViewJs != null && webViewJs.getBackCount() == 0) {
                                LogUtils.info(TAG, " no need to do anything becausej of backcount=0");
                                webViewJs.setBackCount(-1);
                            } else if (webViewJs != null && !StringUtils.isNull(webViewJs.getUrl())) {
                                DilutionRouter.getInstance().handleUri(webViewJs.getUrl());
                                webViewJs.setUrl("");
                            } else {
                                if (bBackFinish) {
                                    getActivity().finish();
                                    return;
                                }
                                // The default back count of -1 goes back once, or hands the press
                                // to the left-button callback on a system back when one is
                                // registered. A count of 2 calls goBack twice and then resets the
                                // count to -1.
                                if (webViewJs.getBackCount() <= 0) {
                                    String buttonCallbackId = null;
                                    FragmentActivity activity = getActivity();
                                    if (activity instanceof WebViewActivity) {
                                        buttonCallbackId = ((WebViewActivity) activity).getLeftButtonCallbackId();
                                    }
                                    if (!TextUtils.isEmpty(buttonCallbackId) && sysBack) {
                                        JSONObject object = new JSONObject();
                                        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, buttonCallbackId, object.toString());
                                    } else {
                                        goBack(clickBottomBackArrow);
                                    }
                                } else {
                                    for (int i = 0; i < webViewJs.getBackCount(); i++) {
                                        goBack(clickBottomBackArrow);
                                    }
                                    webViewJs.setBackCount(-1);
                                }
                                handleShowToolTitle();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, 250);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Both toolbar variants are updated, and null checks cover pages without the mini-tool
     * toolbars.
     */
    public void setMoreButtonEnabled(boolean enabled) {
        if (id_more1 != null) {
            id_more1.setEnabled(enabled);
        }
        if (id_more2 != null) {
            id_more2.setEnabled(enabled);
        }
    }

    private void handleShowToolTitle() {

    }

    /**
     * Goes back in history when possible. With no history it finishes the activity, but not for
     * the bottom back arrow, which stops at the first page.
     */
    private void goBack(boolean clickBottomBackArrow) {
        try {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                if (getActivity() == null) return;
                if (!clickBottomBackArrow) {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void goForward() {
        try {
            if (mWebView != null && mWebView.canGoForward()) {
                mWebView.goForward();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Created once with the views that exist at the first call. Reassigning those fields later
     * does not reach the client.
     */
    protected QuavolixWebViewClient getWebViewClient() {
        if (quavolixWebviewClient == null) {
            quavolixWebviewClient = new QuavolixWebViewClient(getActivity(), mWebView, loadingView, pull_scrollview, tvTitle, pageLoad, adPageLoad, embedJsCode, specialJsEmbedUrl);
        }
        return quavolixWebviewClient;
    }

    /**
     * Also creates the web client if needed, and takes the title view through getTitle so that a
     * subclass can substitute its own.
     */
    protected QuavolixWebViewChromeClient getWebViewChromeClient() {
        if (quavolixWebChromeClient == null) {
            quavolixWebChromeClient = new QuavolixWebViewChromeClient(getActivity(), getWebViewClient(), mWebView, loadingView, pull_scrollview, pbLoadProgress, isUseWebTitle, getTitle());
            quavolixWebChromeClient.setWebModule(mWebModule);
            quavolixWebChromeClient.setIsFromWebPure(isFromWebPure);
            quavolixWebChromeClient.setShowLoading(isShowLoading);
        }
        return quavolixWebChromeClient;
    }

    protected TextView getTitle() {
        return tvTitle;
    }

    /**
     * The window manager is fetched first so the night overlay can use it even when URL handling
     * stops early. If handleGetUrl reports a blocked URL, the title, back flags and mOriginUrl are
     * all skipped because the activity is already finishing.
     */
    protected void getIntentData() {
        try {
            LogUtils.debug(TAG, "==>getIntentData");
            windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            handleBundleData();
            if (!handleGetUrl()) {
                return;
            }
            handleGetTitle();
            handleIsUseWebTitle();
            handleBackParams();
            mOriginUrl = mUrl;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.debug(TAG, "==>getIntentData mOriginUrl:" + mOriginUrl);
        }
    }

    /**
     * Derives back and share behaviour from the URL. "#top" forces close on back. cid=7 makes back
     * step twice, except on one detail path. clickfinish=1 closes on back. imy_share=1 in the URL,
     * or a share URL extra, shows the share button.
     */
    private void handleBackParams() {
        try {

            // #top为后退直接退出页面的处理
            if (!StringUtils.isNull(mUrl) && mUrl.contains("#top")) {
                bBackFinish = true;
            } else {
                bBackFinish = mBackFinish;
            }

            String cid = UrlParamUtil.getParam(mUrl, "cid");
            if (cid != null && cid.equals("7") && !mUrl.contains("app-host.example/recipes/detail")) {
                bBackTwice = true;
            } else {
                bBackTwice = false;
            }
            if (!StringUtils.isNull(mUrl) && mUrl.contains("clickfinish=1")) {
                isFinishIfClickBack = true;
            }
            //设置分享参数
            if (!StringUtils.isNull(mUrl) && mUrl.contains("imy_share=1") || !StringUtils.isNull(mShareUrl)) {
                bShowShare = true;
            } else {
                bShowShare = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.debug(TAG, "handleBackParams bBackFinish:" + bBackFinish + " bBackTwice:" + bBackTwice + " isFinishIfClickBack：" + isFinishIfClickBack + " bShowShare：" + bShowShare);
        }
    }

    /**
     * Launches through URI call parameters with a URL, and configured HTML pages, always show the
     * page's own title, overriding the bundle flag.
     */
    private void handleIsUseWebTitle() {
        try {
            if (UriCallParams.hasUriCallParams(getActivity().getIntent())) {
                String uriUrl = UriCallParams.getStringParam(URL, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(uriUrl)) {
                    isUseWebTitle = true;
                }
            }
            if (!StringUtils.isNull(mConfigParamsKeyPath)) {
                isUseWebTitle = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.debug(TAG, "handleIsUseWebTitle isUseWebTitle:" + isUseWebTitle);
        }
    }

    /**
     * A non-empty title from the URI call parameters replaces the one read from the bundle.
     */
    private void handleGetTitle() {
        try {
            if (UriCallParams.hasUriCallParams(getActivity().getIntent())) {
                String uriMTitle = UriCallParams.getStringParam(TITLE, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(uriMTitle)) {
                    mTitle = uriMTitle;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.warn(TAG, "handleGetTitle mTitle:" + mTitle);
        }
    }

    /**
     * 返回false表示url被拦截，页面已关闭
     */
    private boolean handleGetUrl() {
        try {
            Intent intent = getActivity().getIntent();
            if (UriCallParams.hasUriCallParams(intent)) {
                LogUtils.debug(TAG, "handleGetUrl isFromUri true");
                String uriMUrl = UriCallParams.getStringParam(URL, getActivity().getIntent().getExtras());
                if (!StringUtils.isNull(uriMUrl)) {
                    mUrl = uriMUrl;
                    LogUtils.warn(TAG, "handleGetUrl mUrl:" + mUrl + " set isUseWebTitle true");
                    if (UrlChecker.isBlocked(mUrl)) {
                        getActivity().finish();
                        return false;
                    }
                }
            } else {
                mUrl = intent.getStringExtra(URL);
                if (!StringUtils.isNull(mUrl)) {
                    if (UrlChecker.isBlocked(mUrl)) {
                        getActivity().finish();
                        return false;
                    }
                } else {
                    Bundle bundle = getArguments();
                    if (bundle != null) {
                        mUrl = bundle.getString(URL);
                        if (!StringUtils.isNull(mUrl) && UrlChecker.isBlocked(mUrl)) {
                            getActivity().finish();
                            return false;
                        }
                        return true;
                    }
                }
                return true;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            LogUtils.debug(TAG, "handleGetUrl mUrl:" + mUrl);
            // The finally block runs on every path, including blocked URLs. It takes the download
            // callback registered for this URL and removes it from the controller, so only one
            // fragment receives it.
            Object object = WebViewController.getInstance().getDownloadCallbackAndRemove(mUrl);
            if (object != null && object instanceof DownloadCallback) {
                mDownloadListener = (DownloadCallback) object;
            }
        }
        return true;
    }

    /**
     * CONFIG_PARAMS, back-button, back-finish and cache flags come from the intent directly.
     * Everything else comes from the intent extras when the launch carries a URL or URI call
     * parameters, and from the fragment arguments otherwise. A null bundle leaves every field at
     * its declared default.
     */
    private void handleBundleData() {
        try {
            LogUtils.debug(TAG, "handleBundleData");
            Intent intent = getActivity().getIntent();
            mConfigParamsKeyPath = intent.getStringExtra(CONFIG_PARAMS);
            showLeftButton = intent.getBooleanExtra(SHOW_BACKBUTTON, true);
            mBackFinish = intent.getBooleanExtra(BACK_FINHSH, false);
            isSkipCacheIfNotHit = intent.getBooleanExtra(SKIP_CACHE_IF_NOT_HIT, false);
            Bundle bundle;
            if (UriCallParams.hasUriCallParams(intent) || !StringUtils.isNull(intent.getStringExtra(URL))) {
                bundle = intent.getExtras();
            } else {
                bundle = getArguments();
                LogUtils.warn(TAG, "handleBundleData getArguments");
            }
            if (bundle == null) {
                LogUtils.warn(TAG, "handleBundleData bundle is null");
                return;
            }
            mRightBtnText = bundle.getString(RIGHT_BTN_TEXT);
            mRightBtnUrl = bundle.getString(RIGHT_BTN_URL);
            mRightBtnImage = bundle.getString(RIGHT_BTN_IMAGE);
            mTitle = bundle.getString(TITLE);
            isUseWebTitle = bundle.getBoolean(TITLE_USE_WEB, false);
            isIgnoreNight = bundle.getBoolean(IS_IGNORE_NIGHT, false);
            isFresh = bundle.getBoolean(IS_FRESH, false);
            isShowTitleBar = bundle.getBoolean(IS_SHOW_TITLE_BAR, true);
            isShowLeftCool = bundle.getBoolean(IS_SHOW_LEFTCOOL, true);
            isShowBottomBar = bundle.getBoolean(IS_SHOW_BOTTOM_BAR, false);
            isShowHeaderHost = bundle.getBoolean(IS_SHOW_HEADER_HOST, false);
            isShowBackarrowAsClose = bundle.getBoolean(IS_SHOW_BACK_ARROW_AS_CLOSE, false);
            isThirdUrlInt = bundle.getInt(IS_THIRD_URL_INT, 0);
            isShowCloseButton = bundle.getBoolean(IS_SHOW_COLSE_BUTTON, true);
            isShowLeftCloseIfWebPure = bundle.getBoolean(IS_SHOW_LEFTCOLSE_IFWEBPURE, true);
            mTitleBarColor = bundle.getString(TITLEBAR_COLOR, null);
            mShareImageUrl = bundle.getString(SHARE_IMAGE_URL);
            mShareTitle = bundle.getString(SHARE_TITLE);
            mShareContent = bundle.getString(SHARE_CONTENT);
            mShareUrl = bundle.getString(SHARE_URL);
            mShareLocation = bundle.getString(SHARE_LOCATION);
            app_statics = bundle.getString(APP_STATIC);
            navStyle = bundle.getString(NAVBAR_STYLE);
            // Read with no default, so a missing key gives 0 and the divider stays visible.
            mHideNavBarBottomLine = bundle.getInt(HIDE_NAVBAR_BOTTOM_LINE);
            isShowLoadingViewIfNoNetwork = bundle.getBoolean(IS_SHOW_LOADINGVIEW_IFNONETWORK, true);
            isHandleLoadingView = bundle.getBoolean(IS_HANDLE_LOADINGVIEW, true);
            isFinishIfClickBack = bundle.getBoolean(IS_FINISH_IFCLIECK_BACK, false);
            isAutoPlay = bundle.getBoolean(IS_AUTOPLAY, true);
            isDownloadApk = bundle.getBoolean(IS_DWONLOAD_APK, false);
            mDownloadKey = bundle.getString(DOWNLOAD_KEY, "");
            isNotPromptWithAllowDownload = bundle.getBoolean(IS_NOT_PROMPT_WITH_ALLOW_DOWNLOAD, false);
            isNotFinishWithPromptDialog = bundle.getBoolean(IS_NOT_FINISH_WITH_WIFI_DIALOG_PROMPT, false);
            isFinishUIWhenUrlIsApk = bundle.getBoolean(IS_FINISH_UI_WHEN_URL_IS_APK, true);
            isNotComplianceApk = bundle.getBoolean(IS_NOT_COMPLIANCE_IS_APK, false);
            isShowWaitDownload = bundle.getBoolean(IS_SHOW_WAIT_DOWNLOAD, false);
            isFromWebPure = bundle.getBoolean(IS_FROM_WEB_PURE_PROTOCOL, false);
            backStyle = bundle.getInt(BACK_STYLE, 0);
            isFromWebMiniTool = bundle.getBoolean(IS_FROM_WEB_TOOL_PROTOCOL, false);
            embedJsCode = bundle.getInt(EMBEDJSCODE_STATISTICS, -1);
            specialJsEmbedUrl = bundle.getString(SPECIALJSEMBEDURL_STATISTICS, "");
            // Unlike the field's own false, the bundle default hides the download UI when the key
            // is absent.
            mHideDowloadUI = bundle.getBoolean(HIDE_DOWNLOADUI, true);
            adKey = bundle.getString(FLOAT_AD_KEY, "");
            isShowLoading = bundle.getBoolean(SHOWLOADING, false);
            mDilutionUri = bundle.getString(DILUTION_URI);
            isCheckUrl = bundle.getBoolean(IS_CHECK_URL, false);
            fromType = bundle.getInt(WEB_VIEW_FROM_TYPE, -1);
            webViewParamsExtra = (WebViewParamsExtra) bundle.getSerializable(EXTRA_DATA);
            sharePageInfo = (SharePageInfo) bundle.getSerializable(SHARE_PAGE_INFO);

            webViewToolParams = (WebViewToolParams) bundle.getSerializable(MINI_TOOL_EXTRA_DATA);
            Serializable serializable = bundle.getSerializable(PAGE_LOAD);
            if (serializable instanceof PageLoadStatistics) {
                pageLoad = (PageLoadStatistics) serializable;
            }
            Serializable loadStatistics = bundle.getSerializable(AD_PAGE_LOAD);
            if (loadStatistics instanceof AdPageLoadStatistics) {
                adPageLoad = (AdPageLoadStatistics) loadStatistics;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callback for the compliance dialog. The download starts only on a positive result. The
     * return value is mOriginUrl whatever the result.
     */
    private String onComplianceResult(boolean result) {
        if (result) {
            handleWifiDownload(isFinishUIWhenUrlIsApk, mUrl);
        }

        return mOriginUrl;
    }

    /**
     * Finishing comes first when requested, and the download or prompt still runs afterwards. For
     * that reason showWiFiDialog falls back to the top activity when this one is finishing.
     */
    private void loadOriginUrlWrap() {
        if (isFinishUIWhenUrlIsApk) {
            finishActivity();
        }

        if (!isNotComplianceApk) {
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).complianceDialog(adKey, this::onComplianceResult);
        } else {
            handleWifiDownload(isFinishUIWhenUrlIsApk, mUrl);
        }
    }

    /**
     * 提前处理是否为Apk
     * <p>
     * true不需要后续处理
     */
    public boolean loadOrignUrl() {
        if (mUrl == null) {
            return false;
        }
        if (!isApkUrl(mUrl) && !isDownloadApk) {
            if (!(mUrl.startsWith("http") || mUrl.startsWith("file"))) {
                getWebViewClient().ifHitSchemaRule(mUrl);
                getActivity().finish();
                return true;
            }
            if (mUrl.contains("tmall.com") || mUrl.contains("taobao.com")) {
                mWebView.loadUrl(mUrl);
                return true;
            }
        } else {
            LogUtils.debug(TAG, "loadOriginUrl handleWifiDownload URL:" + mUrl);
            loadOriginUrlWrap();
            return true;
        }
        return false;
    }

    private boolean isApkUrl(String url) {
        if (StringUtils.isEmpty(url)) {
            return false;
        }
        if (!url.startsWith("http")) {
            return false;
        }
        int index = url.indexOf("?");
        if (index == -1) {
            return url.contains(".apk");
        }
        url = url.substring(0, index);
        return url.contains(".apk");
    }

    /**
     * If the app is already installed or reported openable, it is opened and the page closes
     * instead of downloading again.
     */
    public void handleWifiDownload(final boolean isFinish, String url) {
        try {
            if (isOpenApk()) {
                finishActivity();
                return;
            }
            handleWifiDownloadImp(isFinish, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A finished download goes to installation and the page closes. A download already in progress
     * (any status other than -1, 2 or 3) returns without action. Otherwise Wi-Fi, or a download
     * already in the allowed state with prompting turned off, downloads immediately, and anything
     * else asks first.
     */
    private void handleWifiDownloadImp(final boolean isFinish, final String url) {
        try {
            if (isInstallApk()) {
                finishActivity();
                return;
            } else {
                if (mWebApkDownloadController != null && (mWebApkDownloadController.getDownloadStatus() != -1 && mWebApkDownloadController.getDownloadStatus() != 3 && mWebApkDownloadController.getDownloadStatus() != 2)) {
                    return;
                }
            }
            boolean iswiFi = NetworkUtil.isWifi(mContext);
            if (iswiFi || (isNotPromptWithAllowDownload && mWebApkDownloadController.isDownloadState(url))) {
                LogUtils.debug(TAG, "handleWifiDownload apkDownload URL:" + url);
                apkDownload(isFinish, url);
            } else {
                showWiFiDialog(isFinish, url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the top activity from the stack when this one is gone or finishing, so the prompt can
     * still appear after loadOriginUrlWrap has closed the page. Without any activity no prompt is
     * shown and nothing is downloaded.
     */
    private void showWiFiDialog(final boolean isFinish, final String url) {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
        }
        if (activity != null) {
            try {
                MessageDialog dialog = new MessageDialog(activity, activity.getResources().getString(R.string.quavolix_wifi_download_title), activity.getResources().getString(R.string.quavolix_wifi_download_hint));
                dialog.setContentPadding(40, 0, 20, 20);
                dialog.setButtonType(3);
                dialog.setButtonOkText(R.string.confirm);
                dialog.setButtonCancelText(R.string.cancel);
                dialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onOk() {
                        // When the page must stay open, confirm downloads without finishing and
                        // cancel just closes the dialog.
                        if (isNotFinishWithPromptDialog) {
                            LogUtils.debug(TAG, "showIsDownloadDialog apkDownload URL:" + url);
                            apkDownload(false, url);
                        } else {
                            LogUtils.debug(TAG, "showIsDownloadDialog apkDownload URL:" + url);
                            apkDownload(isFinish, url);
                        }
                    }

                    @Override
                    public void onCancle() {
                        if (isNotFinishWithPromptDialog) {
                            return;
                        }
                        finishActivity();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An empty URL falls back to mUrl. isNotFinishWithPromptDialog overrides isFinish, so the page
     * stays open.
     */
    public void apkDownload(boolean isFinish, String url) {
        if (StringUtils.isEmpty(url)) {
            url = mUrl;
        }
        LogUtils.debug(TAG, "apkDownload2 startDownload URL:" + url);
        startDownload(url);
        if (isNotFinishWithPromptDialog) {
            return;
        }
        if (isFinish) {
            finishActivity();
        }
    }

    /**
     * A templated page refreshes its API data through the module, and a plain page reloads the web
     * view.
     */
    public void reload() {
        if (mUseWebModule) {
            mWebModule.refreshApi(mContext);
        } else {
            mWebView.reload();
        }
    }

    /**
     * 关闭页面
     */
    private void finishActivity() {
        try {
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        } catch (Exception e) {
        }

    }

    /**
     * Status 5 from the controller, or an installed app recorded for mUrl, counts as openable. The
     * controller opens it and the caller closes the page. Without a controller this is always
     * false.
     */
    private boolean isOpenApk() {
        if (mWebApkDownloadController != null) {
            boolean isOpen = false;
            if (mWebApkDownloadController.getDownloadStatus() == 5) {
                isOpen = true;
            } else {
                ApkDownloadInfo apkDownloadInfo = ApkDownloadManager.getInstance().getApkDownloadInfo(mUrl);
                if (apkDownloadInfo != null) {
                    if (apkDownloadInfo.isInstalled(AppContextHolder.getApplication())) {
                        isOpen = true;
                    }
                }
            }
            if (isOpen) {
                mWebApkDownloadController.openApp();
                return true;
            }
        }
        return false;
    }

    /**
     * Status 6 or 4, or a completed download recorded for mUrl, starts installation. Its callback
     * reports the start of the install, and true tells the caller to close the page.
     */
    private boolean isInstallApk() {
        if (mWebApkDownloadController != null) {
            boolean isInstall = false;
            if (mWebApkDownloadController.getDownloadStatus() == 6 || mWebApkDownloadController.getDownloadStatus() == 4) {
                isInstall = true;
                mWebApkDownloadController.installApp(args -> onApkInstallFirst(args));
            } else {
                ApkDownloadInfo apkDownloadInfo = ApkDownloadManager.getInstance().getApkDownloadInfo(mUrl);
                if (apkDownloadInfo != null) {
                    if (apkDownloadInfo.isDownloaded()) {
                        isInstall = true;
                        mWebApkDownloadController.installApp(args -> onApkInstallSecond(args));
                    }
                }
            }
            if (isInstall) {
                return true;
            }
        }
        return false;
    }

    private Object onApkInstallFirst(Object[] args) {
        wrapStartInstall(args);
        return null;
    }

    private Object onApkInstallSecond(Object[] args) {
        wrapStartInstall(args);
        return null;
    }

    /**
     * The first argument is taken as the installed file path when it is a String. Empty arguments
     * report a null path, and null arguments skip the report.
     */
    private void wrapStartInstall(Object... args) {
        if (args != null) {
            String filePath = null;
            if (args.length > 0) {
                if (args[0] instanceof String) {
                    filePath = (String) args[0];
                }
            }
            try {
                ProtocolInterpreter.getDefault().create(StatisticsFactory.class).startInstall(mOriginUrl, adKey, filePath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Installs the refresh, back, close and retry handlers after the views exist. The refresh
     * listener is skipped in header-host mode, where the container drives the web view itself.
     */
    private void setListener() {
        if (!isShowHeaderHost) {
            pull_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

                @Override
                public void onRefresh() {
                    if (mWebView != null) {
                        // The error flag is cleared before reloading so that a back press after a
                        // successful refresh no longer closes the page because of the old error.
                        quavolixWebviewClient.setIsError(false);
                        reload();
                        // When a statistics tag was passed, a counting method is looked up and
                        // called by reflection. A missing class or failed call is logged, and a
                        // missing method is ignored silently.
                        if (!StringUtils.isNull(app_statics)) {
                            try {
                                Class<?> clazz = Class.forName("com.quavolix.ecoweb.controller.EcoController");
                                Method countTodaySalePageClick = clazz.getMethod("postTodaySalePageClick", String.class);
                                Object object = clazz.newInstance();
                                countTodaySalePageClick.invoke(object, app_statics);
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            } catch (NoSuchMethodException e) {
                            } catch (InvocationTargetException e) {
                                e.printStackTrace();
                            } catch (java.lang.InstantiationException e) {
                                e.printStackTrace();
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            });
        }

        if (ivLeftCool != null) {
            ivLeftCool.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handleClickBack();
                }
            });
        }

        if (web_iv_left != null) {
            // When the left arrow is shown as a close icon, it closes the page outright and skips
            // history.
            if (isShowBackarrowAsClose) {
                web_iv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().finish();
                    }
                });
            } else {
                web_iv_left.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleClickBack(false);
                    }
                });
            }
        }

        if (loadingView != null) {
            loadingView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        disalbeReloadOpt = ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disalbeReloadOpt");
                        if (disalbeReloadOpt) {
                            initLogic(mUrl);
                        } else {
                            String currentUrl = mWebView.getUrl();
                            if (!StringUtils.isNull(currentUrl) && ((mWebView.canGoBack() && currentUrl.startsWith("http")) || !currentUrl.contains("reload=1"))) {
                                loadingView.setStatus(LoadingView.STATUS_LOADING);
                                loadingView.setVisibility(View.VISIBLE);
                                mWebView.reload();
                            } else {
                                initLogic(mUrl);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });
        }

        if (tvClose != null) {
            tvClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * With the web title in use, the title starts empty so the chrome client can fill it from the
     * page.
     */
    private void fillUI() {
        this.tvTitle.setText(isUseWebTitle ? "" : mTitle);

        handleShowNightMengban();

        tvRight.setOnClickListener(this);
        ivTitleMore.setOnClickListener(this);
    }

    /**
     * 只处理点击事件
     */
    @Override
    public void onClick(View view) {
        try {
            if (view.getId() == R.id.web_tv_right) {
                if (!StringUtils.isNull(mRightBtnText) && !StringUtils.isNull(mRightBtnUrl)) {
                    WebViewTransActivity.enterActivity(AppContextHolder.getContext(), WebViewParams.newBuilder().withUrl(mRightBtnUrl).withShowTitleBar(false).withUseWebTitle(true).withRefresh(true).build());
                } else {
                    String title = null;
                    String content = null;
                    String url = null;
                    String imageUrl = null;
                    WebViewDO shareData = new WebViewDO();
                    // Share fields fall back in order: page info or extras, then the current
                    // title, a default invite message, mUrl, and an empty image.
                    if (sharePageInfo != null) {
                        title = StringUtils.isNull(sharePageInfo.title) ? String.valueOf(tvTitle.getText().toString()) : sharePageInfo.title;
                        content = StringUtils.isNull(sharePageInfo.content) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : sharePageInfo.content;
                        url = StringUtils.isNull(sharePageInfo.fromURL) ? mUrl : sharePageInfo.fromURL;
                        imageUrl = !StringUtils.isNull(sharePageInfo.imageURL) ? sharePageInfo.imageURL : "";
                        shareData.setTitle(title);
                        shareData.setContent(content);
                        shareData.setUrl(url);
                        shareData.setImage_url(imageUrl);
                    } else {
                        title = StringUtils.isNull(mShareTitle) ? String.valueOf(tvTitle.getText().toString()) : mShareTitle;
                        content = StringUtils.isNull(mShareContent) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : mShareContent;
                        url = StringUtils.isNull(mShareUrl) ? mUrl : mShareUrl;
                        imageUrl = !StringUtils.isNull(mShareImageUrl) ? mShareImageUrl : "";
                        shareData.setTitle(title);
                        shareData.setContent(content);
                        shareData.setUrl(url);
                        shareData.setImage_url(imageUrl);
                    }

                    shareData.setObject(mObject);
                    shareData.setCurrentWebViewUrl(mWebView.getUrl());
                    shareData.setListenShare(mIsListenShare);
                    shareData.setLocation(mShareLocation);
                    // Without a registered WebViewListener nothing is shown, yet the share
                    // statistics event is still posted.
                    WebViewListener mWebViewListener = WebViewController.getInstance().getWebViewListener();
                    if (mWebViewListener != null) {
                        mWebViewListener.handleClickShare(getActivity(), shareData);
                    }
                    pageShareStatistics(pageLoad, shareData.getUrl());
                }
                return;
            }
            if (view.getId() == R.id.web_iv_right) {
                String title = null;
                String content = null;
                String url = null;
                String imageUrl = null;
                WebViewDO shareData = new WebViewDO();
                if (sharePageInfo != null) {
                    title = StringUtils.isNull(sharePageInfo.title) ? String.valueOf(tvTitle.getText().toString()) : sharePageInfo.title;
                    content = StringUtils.isNull(sharePageInfo.content) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : sharePageInfo.content;
                    url = StringUtils.isNull(sharePageInfo.fromURL) ? mUrl : sharePageInfo.fromURL;
                    imageUrl = !StringUtils.isNull(sharePageInfo.imageURL) ? sharePageInfo.imageURL : "";
                    shareData.setTitle(title);
                    shareData.setContent(content);
                    shareData.setUrl(url);
                    shareData.setImage_url(imageUrl);
                } else {
                    // Unlike the share text path, an empty title falls back to mUrl, and the share
                    // URL falls back to the web view's current URL instead of the launch URL.
                    title = StringUtils.isNull(mShareTitle) ? String.valueOf(tvTitle.getText().toString()) : mShareTitle;
                    title = StringUtils.isEmpty(title) ? mUrl : title;
                    content = StringUtils.isNull(mShareContent) ? "好朋友，约" + getResources().getString(R.string.app_name) + "，快来看看我为你准备的惊喜吧~" : mShareContent;
                    url = StringUtils.isNull(mShareUrl) ? mWebView.getUrl() : mShareUrl;
                    imageUrl = !StringUtils.isNull(mShareImageUrl) ? mShareImageUrl : "";
                    shareData.setTitle(title);
                    shareData.setContent(content);
                    shareData.setUrl(url);
                    shareData.setImage_url(imageUrl);
                }
                shareData.setUseMoreShareDialog(true);
                shareData.setShowRefreshUrl(true);
                shareData.setShowReportMsg(true);
                shareData.setCurrentWebViewUrl(mWebView.getUrl());
                shareData.showCopylinks(true);
                shareData.setReportMsgs(getActivity().getResources().getStringArray(R.array.third_url_report_msgs));
                pageShareStatistics(pageLoad, shareData.getUrl());
                try {
                    // When the top title bar divider is visible, the share sheet is flagged as
                    // white.
                    View line = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                    if (line != null && line.getVisibility() == View.VISIBLE) {
                        shareData.setWhite(true);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Intent intent = new Intent();
                intent.setClass(AppContextHolder.getContext(), TranscultShareActivity.class);
                intent.putExtra("share_data", shareData);
                // The new-task flag is needed because the activity is started from the application
                // context held in mContext.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 分享点击时如果有配置pageload 发送分享统计事件
     */
    static void pageShareStatistics(PageLoadStatistics page, String url) {
        if (page != null && !TextUtils.isEmpty(url)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("plan_id", page.planid);
                jsonObject.put("position", page.position);
                jsonObject.put("ordinal", page.ordinal);
                jsonObject.put("extraparam", page.getExtraParam());
                jsonObject.put("type", 1);
                jsonObject.put("action", 1);
                jsonObject.put("url", url);
            } catch (JSONException e1) {

            }
            EventBus.getDefault().post(new WebViewStatisticsEvent(WebViewStatisticsType.SHARE, jsonObject.toString()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Blocks the news-topic events until the next resume.
        isShowDialog = false;
    }

    public View getBottomNavigationBar() {
        return rl_custom_bottom_bar;
    }

    /**
     * Throws if called before initWebView has created the web view.
     */
    public boolean canPressBack() {
        return mWebView.canGoBack();
    }

    public void hideTitleBar() {
        if (titleBarCommon != null) {
            titleBarCommon.setVisibility(View.GONE);
        }
        if (rl_custom_title_bar != null) {
            rl_custom_title_bar.setVisibility(View.GONE);
        }
    }

    protected WindowManager windowManager;
    protected View tvMengban;

    /**
     * Has three modes. Ignoring night hides the in-layout mask and removes any window overlay.
     * Partial night mode toggles only the in-layout mask. Otherwise night mode adds a full-screen
     * overlay window and swaps icons to night variants, and day mode removes the overlay.
     * Exceptions are logged.
     */
    protected void handleShowNightMengban() {
        try {
            if (isIgnoreNight) {
                if (ivWebViewMengban != null) {
                    ivWebViewMengban.setVisibility(View.GONE);
                }
                if (tvMengban != null && windowManager != null) {
                    windowManager.removeView(tvMengban);
                }
            } else if (isSupportPartNightMode) {
                // 支持局部夜间模式 优先判断
                if (BizHelper.getInstance().isNightMode()) {
                    // 显示蒙板
                    if (ivWebViewMengban != null) {
                        ivWebViewMengban.setVisibility(View.VISIBLE);
                    }
                } else {
                    // 隐藏蒙板
                    if (ivWebViewMengban != null) {
                        ivWebViewMengban.setVisibility(View.GONE);
                    }
                }
            } else {
                if (BizHelper.getInstance().isNightMode()) {
                    // 显示蒙板
                    if (null == lp) {
                        initNightMengbanLp();
                    }
                    // The overlay view is inflated once and reused for later additions.
                    if (null == tvMengban) {
                        tvMengban = ViewInflaterProvider.from(getContext()).getLayoutInflater().inflate(R.layout.layout_webview_mengban, null);
                        tvMengban.setBackgroundColor(getResources().getColor(R.color.light_web_mengban));
                    }
                    windowManager.addView(tvMengban, lp);
                    // 设置特殊图片
                    if (web_iv_left != null && isShowBackarrowAsClose) {
                        ThemeManager.getInstance().setImageDrawable(web_iv_left, R.drawable.web_icon_close_an);
                    }
                    if (ivTitleMore != null) {
                        ThemeManager.getInstance().setImageDrawable(ivTitleMore, R.drawable.icon_more_an);
                    }
                    if (web_iv_bottom_back != null) {
                        ThemeManager.getInstance().setImageDrawable(web_iv_bottom_back, R.drawable.selector_btn_back_black);
                    }
                    if (web_iv_bottom_forward != null) {
                        ThemeManager.getInstance().setImageDrawable(web_iv_bottom_forward, R.drawable.selector_btn_forward_black);
                    }

                } else {
                    // 隐藏蒙板
                    if (tvMengban != null) {
                        windowManager.removeView(tvMengban);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The overlay covers the screen, is translucent, and is neither focusable nor touchable, so
     * input passes through to the page. It is anchored at the bottom with a 10px offset.
     */
    private void initNightMengbanLp() {
        lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                , WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.BOTTOM;
        lp.y = 10;
    }

    /**
     * Acts only when this web view is the registered top one, or when none is registered. Bundle
     * keys choose the action: closepage=1 finishes, noreload=1 sends the user id to the page's
     * loginEvent listener, and any other present value reloads. For example, {closepage: 0}
     * reloads. A bundle with neither key does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        try {
            if (ProtocolUIManager.getInstance().getTopWebView() != null) {
                if (ProtocolUIManager.getInstance().getTopWebView().hashCode() != mWebView.hashCode()) {
                    LogUtils.info(TAG, "我不是顶级页面的webview，不响应LoginEvent");
                    return;
                }
            }

            if (event.getBundle() == null) {
                return;
            }

            boolean closepage = event.getBundle().containsKey("closepage");
            boolean noreload = event.getBundle().containsKey("noreload");
            if (!closepage && !noreload) {
                return;
            }
            int isClosePage = event.getBundle().getInt("closepage");
            int isNoReload = event.getBundle().getInt("noreload");
            if (isClosePage == 1) {
                getActivity().finish();
                return;
            }
            if (isNoReload == 1) {
                JSONObject object = new JSONObject();
                object.put("userid", String.valueOf(UserManager.getInstance().getUserId()));
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "loginEvent", object.toString());
                return;
            }
            reload();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no early return happened, so the night overlay is refreshed after a
        // reload or a failed attempt.
        handleShowNightMengban();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkinUpdateEvent(SkinUpdateEvent event) {
        handleShowNightMengban();
    }

    /**
     * attr_id is converted to an int before posting, together with the content saved by an earlier
     * type 19 event.
     */
    private void handleShowNewsTopicPush(String attrId, String content) {
        EventBus.getDefault().post(new WebViewShowNewsTopicEvent(getActivity(), StringUtils.toInt(attrId), content));
    }

    /**
     * Events flagged as needing the top page are ignored unless this web view is the registered
     * top one. Types without that flag reach every instance.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebViewEvent(WebViewEvent wevent) {
        //WebViewEvent 只有顶级页面的webview才响应
        if (ProtocolUIManager.getInstance().getTopWebView() != null) {
            if (ProtocolUIManager.getInstance().getTopWebView().hashCode() != mWebView.hashCode() && wevent.isNeedTop) {
                LogUtils.info(TAG, "我不是顶级页面的webview，不响应WebViewEvent:" + wevent.type);
                return;
            }
        }
        switch (wevent.type) {
            case 3:
                // Changes only later back presses, which then step back two entries.
                bBackTwice = true;
                break;
            case 12:
                reload();
                break;
            case 8:
                getActivity().finish();
                break;
            case 4:
                // Type 4 reloads from mUrl through initLogic when asked. An explicit URL goes
                // straight to doInitLogic and bypasses configured HTML. Otherwise history is
                // cleared and the web view's current URL is loaded again, or nothing happens when
                // there is none.
                if (wevent.isReloadOriginUrl()) {
                    initLogic(mUrl);
                } else if (!StringUtils.isEmpty(wevent.getReloadUrl())) {
                    doInitLogic(wevent.getReloadUrl(), true);
                } else {
                    getWebViewClient().setNeedClearHistory(true);
                    String currentUrl = getWebViewClient().getCurrentUrl(mWebView);
                    if (!StringUtils.isNull(currentUrl)) {
                        initLogic(currentUrl);
                    }
                }
                break;
            case 16:
                // Types 16 and 14 need a JS name. 16 fires a page listener, and 14 answers a
                // waiting call with the event info.
                if (StringUtils.isNull(wevent.jsName)) return;
                LogUtils.info(TAG, "--->WebViewEvent.WEBVIEW_JS_LISTENER event.jsName:" + wevent.jsName + "-->event.info:" + wevent.info);
                OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, wevent.jsName, wevent.info);
                break;
            case 14:
                if (StringUtils.isNull(wevent.jsName)) return;
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(mWebView, wevent.jsName, wevent.info);
                break;
            case 19:
                // Type 19 stores topic text and type 18 posts it. Both require a resumed fragment,
                // so a type 18 event may post text from an earlier type 19.
                if (isShowDialog) {
                    newsTopicContent = wevent.attr_text;
                }
                break;
            case 18:
                if (isShowDialog) {
                    handleShowNewsTopicPush(wevent.attr_id, newsTopicContent);
                }
                break;
            case 17:
                LogUtils.info(TAG, "--->WebViewEvent.WEBVIEW_SHARE_LISTEN");
                mIsListenShare = true;
                break;
            default:
                break;
        }

    }

    /**
     * onPageShow is sent on each resume unless isPostPageShow is off. A pending reload URL held by
     * WebViewController is cleared before initLogic runs, so it is loaded only once.
     */
    @Override
    public void onResume() {
        super.onResume();
        isShowDialog = true;
        updateDownloadUI();
        if (isPostPageShow) {
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageShow", "");
        }
        String tempReloadUrl = WebViewController.getInstance().getTempReloadUrl();
        if (!StringUtils.isNull(tempReloadUrl)) {
            WebViewController.getInstance().setTempReloadUrl(null);
            initLogic(tempReloadUrl);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Paired with onPageShow in onResume, so the page learns when it leaves the screen.
        OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageHide", "");
    }

    /**
     * isReleased is reset so the new view can be released, and the application context is taken
     * before the base class builds the view, which leads into initView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.info("WebModule", "WebViewFragment create");
        isReleased = false;
        mContext = getActivity().getApplicationContext();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * The keyboard is hidden unless disable_web_keyborad_opt is set, and the loading view is
     * unregistered before release. release does nothing if onDestroyView already ran it.
     */
    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
            if (!ConfigHelper.Companion.isValid(AppContextHolder.getContext(), "disable_web_keyborad_opt")) {
                DeviceUtils2.hideSoftKeyboard(getActivity());
            }
            ProtocolUIManager.getInstance().unregisterLoadingView(loadingView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        release();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
    }

    /**
     * Unregisters from download and bus events, notifies the global web listener and fires
     * onPageClose to the page. The web view is stopped and destroyed 1000 ms later on the main
     * looper, after the close notice has been issued.
     */
    private void release() {
        try {
            if (isReleased) return;
            isReleased = true;
            WebViewController.getInstance().removeWebViewDownloadListener(this);
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            if (WebViewController.getInstance().getWebViewListener() != null) {
                WebViewController.getInstance().getWebViewListener().onDestroy();
            }
            OblaTiaJSBridgeUtil.getInstance().dispatchListener(mWebView, "onPageClose", "");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.stopLoading();
                        mWebView.destroy();
                    }
                }
            }, 1000);
            TaskManager.getInstance().cancel("webview-cache");
            ProtocolUIManager.getInstance().unRegisterTitleBar(rl_custom_title_bar);
            WebViewFloatVideoManager.getInstance().destroyFloatVideo(mWebView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the last-APK download whose origin URL equals mUrl (ignoring case) updates this page.
     * On completion the stored download info is re-read first, so the controller shows the
     * finished state.
     */
    @Override
    public void onDownload(DownloadStatus status, DownloadConfig config, WebViewParamsExtra webViewParamsExtra) {
        if (mWebApkDownloadController == null) {
            return;
        }
        if (config != null && config.object != null && config.object instanceof DownloadExtra) {
            DownloadExtra extra = (DownloadExtra) config.object;
            if (extra.isLastApk && extra.originUrl.equalsIgnoreCase(mUrl)) {
                if (status == DownloadStatus.DOWNLOAD_COMPLETE) {
                    ApkDownloadInfo downloadApkInfo = ApkDownloadManager.getInstance().getApkDownloadInfo(mUrl);
                    mWebApkDownloadController.initDownloadApkInfo(downloadApkInfo);
                }
                mWebApkDownloadController.updateUI(status, config, mUrl);
            }
        }
    }

    /**
     * Passes the URL to the callback unchanged and synchronously. Exceptions thrown by the
     * callback, which runs initLogic, are caught here.
     */
    private void checkUrl(String url, ResultCallback resultCallback) {
        try {
            LogUtils.debug(TAG, "checkUrl isCheckUrl:" + isCheckUrl + " url:" + url);
            if (resultCallback != null) {
                resultCallback.onResult(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as a configuration path exists and the request is made, so initLogic
     * skips the normal load. An "https" value is loaded as a page, and any other non-empty value,
     * even an http address, is rendered as HTML. An empty result shows the no-data status.
     */
    private boolean doConfigHtml() {
        if (!StringUtils.isNull(mConfigParamsKeyPath)) {
            getConfigHtmlData(mConfigParamsKeyPath, new ConfigCallback() {
                @Override
                public void onResult(@Nullable ConfigValue configValue) {
                    LogUtils.debug(TAG, "onResult = " + configValue);
                    if (configValue != null && !StringUtils.isNull(configValue.getStringValue())) {
                        if (configValue.getStringValue().startsWith("https")) {
                            mWebView.loadUrl(configValue.getStringValue());
                        } else {
                            mWebView.loadDataWithBaseURL(null, configValue.getStringValue(), "text/html", "UTF-8", null);
                        }
                    } else {
                        loadingView.setStatus(LoadingView.STATUS_NODATA);
                    }
                }
            });
            return true;
        }
        return false;
    }

    /**
     * 获取配置中的html，keyPath格式为 模块.功能.key
     */
    private void getConfigHtmlData(String keyPath, ConfigCallback callback) {
        try {
            String moduleName = null;
            String function = null;
            String key = null;
            String[] keyGroup = keyPath.split("\\.");
            if (keyGroup.length > 0) {
                moduleName = keyGroup[0];
            }
            if (keyGroup.length > 1) {
                function = keyGroup[1];
            }
            if (keyGroup.length > 2) {
                key = keyGroup[2];
            }
            LogUtils.debug(TAG, "getConfigHtmlData keyPath = " + keyPath);
            ConfigCenter.getInstance().requestString(AppContextHolder.getContext(), moduleName, function, key, true, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records whether the X5 core extension is active, for the debug toast in doInitLogic. It runs
     * only in debug or test configurations.
     */
    private void testX5Log() {
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isDebug() || ConfigManager.getInstance(AppContextHolder.getContext()).isTest()) {
            if (mWebView != null) {
                if (mWebView.getX5WebViewExtension() != null) {
                    LogUtils.debug(TAG, "使用了X5内核");
                    isUseX5 = true;
                } else {
                    LogUtils.debug(TAG, "没有使用X5内核");
                    isUseX5 = false;
                }
            }
        }
    }

    /**
     * Skips the update when there is no controller, or when the progress layout exists but is
     * hidden. Sync info is looked up only when mUrl looks like a URL; otherwise the controller
     * receives null status and config.
     */
    private void updateDownloadUI() {
        LogUtils.debug(TAG, "updateDownloadUI mUrl:" + mUrl);
        if (mWebApkDownloadController == null) {
            return;
        }
        if ((llDownloadProgress != null) && llDownloadProgress.getVisibility() != View.VISIBLE) {
            return;
        }
        DownloadSyncInfo info = null;
        if (StringUtils.isUrl(mUrl)) {
            info = ApkDownloadManager.getInstance().getDownloadSyncInfo(mUrl);
        }
        DownloadStatus status = null;
        DownloadConfig config = null;
        if (info != null) {
            status = info.status;
            config = info.config;
            LogUtils.debug(TAG, "updateDownloadUI getDownloadSyncInfo status:" + (status == null ? "null" : status.value()));
            LogUtils.debug(TAG, "updateDownloadUI getDownloadSyncInfo config:" + (config == null ? "null" : config.url));
        }
        mWebApkDownloadController.updateUI(status, config, mUrl);
        try {
            ProtocolInterpreter.getDefault().create(StatisticsFactory.class).floatApkInfo(new WeakReference<>(getActivity()), adKey);
        } catch (Exception e) {

        }

    }

    /**
     * Read on every night-mode pass, so it takes effect at the next skin or login event.
     */
    public void setSupportPartNightMode(boolean supportPartNightMode) {
        isSupportPartNightMode = supportPartNightMode;
    }

    public void setObject(Object object) {
        this.mObject = object;
    }

    /**
     * handleBundleData overwrites this flag during initView when a bundle exists, and
     * handleBackParams can still set it to true from the URL.
     */
    public void setIsFinishIfclieckBack(boolean isFinishIfClieckBack) {
        isFinishIfClickBack = isFinishIfClieckBack;
    }

    /**
     * Read only in initWebView, so it must be set before the view is created.
     */
    public void setEnableScroll(boolean enableScroll) {
        mEnableScroll = enableScroll;
    }

    /**
     * Like the finish flag, overwritten by handleBundleData when a bundle exists, because a
     * missing key reads as 0.
     */
    public void setHideNavBarBottomLine(int hideNavBarBottomLine) {
        mHideNavBarBottomLine = hideNavBarBottomLine;
    }

    /**
     * When enabled, setUserVisibleHint forces the web view to be laid out again each time the
     * fragment becomes visible.
     */
    public void setNeedReRenderOnUserVisibleHint(boolean listenUserVisibleHint) {
        mNeedReRenderOnUserVisibleHint = listenUserVisibleHint;
    }

    /**
     * Read only in initWebView, where it is passed to the web client.
     */
    public void setIsFrequencyController(boolean isFrequencyController) {
        this.isFrequencyController = isFrequencyController;
    }

    /**
     * Null checks leave pages without mini-tool toolbars untouched.
     */
    public void setBackButtonHidden(boolean hidden){
        if (rl_home_test_b_back1 != null) {
            rl_home_test_b_back1.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
        if (rl_home_test_b_back2 != null) {
            rl_home_test_b_back2.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 更新工具小程序的更多菜单
     * @param mores
     */
    public void updateMiniToolMore(ArrayList<String> mores){
        if(webViewToolParams != null){
            webViewToolParams.mores = mores;
        }
    }
    /**
     * Optional keys change the title, title colour, background and icon style of both toolbars. An
     * unparseable colour or style value throws to the caller. Style changes apply only when the
     * mini-tool toolbars were built, and the centre dividers keep the colours set during setup.
     */
    public void updateMiniToolTopbar(HashMap<String,String> params){
        if(params != null){
            String title = params.get("toolTitle");
            String backgroundColorStr = params.get("backgroundColor");
            String styleStr = params.get("style");
            String textColor = params.get("titleColor");
            if(!TextUtils.isEmpty(title)){
                if(id_tv_toolbar_title1 != null){
                    id_tv_toolbar_title1.setText(title);
                }
                if(id_tv_toolbar_title2 != null){
                    id_tv_toolbar_title2.setText(title);
                }
            }
            if(!TextUtils.isEmpty(textColor)){
                int color = Color.parseColor(textColor);
                if(id_tv_toolbar_title1 != null){
                    id_tv_toolbar_title1.setTextColor(color);
                }
                if(id_tv_toolbar_title2 != null){
                    id_tv_toolbar_title2.setTextColor(color);
                }
            }
            if(!TextUtils.isEmpty(backgroundColorStr)){
                int backgroundColor = Color.parseColor(backgroundColorStr);
                if(tool_topbar1 != null){
                    tool_topbar1.setBackgroundColor(backgroundColor);
                }
                if(tool_topbar2 != null){
                    tool_topbar2.setBackgroundColor(backgroundColor);
                }
                if(viewImmersiveBlank != null){
                    viewImmersiveBlank.setBackgroundColor(backgroundColor);
                }
            }
            if (!TextUtils.isEmpty(styleStr)) {
                int style = Integer.parseInt(styleStr);
                if (id_right_root1 != null) {
                    if (style == 1) {
                        iv_more1.setImageResource(R.drawable.nav_tool_icon_more_w);
                        iv_close1.setImageResource(R.drawable.nav_tool_icon_close_w);
                        iv_more2.setImageResource(R.drawable.nav_tool_icon_more_w);
                        iv_close2.setImageResource(R.drawable.nav_tool_icon_close_w);
                        id_right_root1.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                        id_right_root2.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                        iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back);
                        iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back);

                    } else {
                        id_right_root1.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                        id_right_root2.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                        iv_more1.setImageResource(R.drawable.nav_tool_icon_more_b);
                        iv_close1.setImageResource(R.drawable.nav_tool_icon_close_b);
                        iv_more2.setImageResource(R.drawable.nav_tool_icon_more_b);
                        iv_close2.setImageResource(R.drawable.nav_tool_icon_close_b);
                        iv_home_test_b_back1.setImageResource(R.drawable.nav_btn_back_black);
                        iv_home_test_b_back2.setImageResource(R.drawable.nav_btn_back_black);

                    }
                    if (backStyle == 1) {
                        ivLeftClose.setImageResource(style == 1 ? R.drawable.nav_btn_back : R.drawable.nav_btn_back_black);
                    }
                }
            }
        }
    }

    /**
     * Hiding and reshowing the web view when it becomes visible makes it lay out and draw again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (mNeedReRenderOnUserVisibleHint && isVisibleToUser && mWebView != null) {
            mWebView.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Tags the download as type 1 with the current origin URL, which onDownload later compares
     * with mUrl. The controller's stored info is cleared before the new download starts. The toast
     * appears only for APK URLs.
     */
    public void startDownload(String url) {
        DownloadExtra extra = new DownloadExtra();
        extra.type = 1;
        extra.originUrl = mOriginUrl;
        extra.arg2 = isDownloadApk;
        if (mWebApkDownloadController != null) {
            mWebApkDownloadController.initDownloadApkInfo(null);
        }
        LogUtils.debug(TAG, "startDownload URL:" + url);
        WebViewController.getInstance().getWebViewDownloadManager().download(url, mDownloadKey, extra, webViewParamsExtra, mDownloadListener);
        if (url != null && isApkUrl(url)) {
            ToastUtil.show(mContext, mContext.getResources().getString(R.string.quavolix_download_hint));
        }

    }

    /**
     * Returns the lazily created chrome client and re-applies the shared module on every call.
     */
    private QuavolixWebViewChromeClient getWebViewChromeClientImp() {
        quavolixWebChromeClient = getWebViewChromeClient();
        quavolixWebChromeClient.setWebModule(mWebModule);
        return quavolixWebChromeClient;
    }

}
