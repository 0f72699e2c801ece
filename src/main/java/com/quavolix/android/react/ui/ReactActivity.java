/*
 * Hosts a React Native screen inside a ReactFragment and builds its chrome from launch parameters.
 * onCreate resolves those parameters from injected extras, a link item found by convert key, the
 * source URI's miniTool query or raw intent extras, then inflates the container, sets up the title
 * bar and adds the fragment at once or after the resource listener reports a successful load.
 * Non-empty mini-tool JSON replaces the standard title bar with a pair of custom toolbars whose
 * more buttons open an action sheet and stay disabled until rendering finishes. Lifecycle,
 * right-button and render callbacks are forwarded to the fragment, and finish plays slide
 * animations for mini-tool pages.
 */
package com.quavolix.android.react.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.quavolix.android.react.R;
import com.quavolix.android.react.ReactLinkManager;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ReactOptions;
import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.data.MiniToolBean;
import com.quavolix.android.react.data.ReactLinkItem;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.common.TitleBarCommon;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarUtils;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对接RN的Activity
 *
 */
public class ReactActivity extends VelmefenReactActivity {

    //模块名称
    @ActivityProtocolExtra("moduleName")
    public String mModule;
    //参数（可选）默认为null
    @ActivityProtocolExtra("params")
    public String mExtra;

    @ActivityProtocolExtra("source")
    public String mSource;

    @ActivityProtocolExtra("url")
    public String mH5Source;

    //UI-title
    @ActivityProtocolExtra("title")
    public String mUiTitle;

    //UI-是否隐藏标题栏
    @ActivityProtocolExtra("cool")
    public boolean mCool;

    //UI-是否显示loading
    @ActivityProtocolExtra("showLoadingView")
    public boolean mShowLoadingView = true;

    @ActivityProtocolExtra("localBundle")
    public String mLocalAssets;

    /**
     * Key used in onCreate to look up a ReactLinkItem when no module name was passed.
     */
    @ActivityProtocolExtra("convertKey")
    public String mCoverKey;

    //UI-是否是沉浸式顶部栏？
    @ActivityProtocolExtra("immersive")
    public boolean mImmersive;

    @ActivityProtocolExtra("navBarStyle")
    public String mNavBarStytle;

    @ActivityProtocolExtra("debugMode")
    public boolean mIsDebugMode;

    /**
     * 1 selects light status-bar text, any other non-null value black text; null leaves the font
     * alone.
     */
    @ActivityProtocolExtra("statusBarStyle")
    public Integer mStatusBarStyle;

    /**
     * Read by MoreItemCallback for recordToolsId; null is recorded as "-1".
     */
    @ActivityProtocolExtra("tools_id")
    public Integer mToolsId;

    /**
     * Value 1 hides the title bar's bottom line; other values leave it.
     */
    @ActivityProtocolExtra("hideNavBarBottomLine")
    public int mShowBootomLine;

    /**
     * Non-empty JSON switches on mini-tool mode: custom toolbars, slide animations and more
     * buttons.
     */
    @ActivityProtocolExtra("miniTool")
    public String mMiniToolJson;

    /**
     * Package-private so MoreItemCallback can reach the React view; null until addReactFragment
     * runs, which can be after an async resource load, so each use is null-checked.
     */
    ReactFragment reactFragment;
    /**
     * Parsed from mMiniToolJson in initMiniToolBar; null when there is no JSON or parsing failed.
     */
    MiniToolBean miniTool;

    /**
     * Views of the two toolbar copies bound in initMiniToolBar; each setting goes to both alike,
     * and this class only makes the first visible.
     */
    private View firstToolbar;
    private View secondToolbar;
    private View firstRightRoot;
    private View secondRightRoot;

    private View firstCloseButton;
    private View secondCloseButton;
    private ImageView firstCloseIcon;
    private ImageView secondCloseIcon;


    private View firstCenterLine;

    private View secondCenterLine;

    private TextView firstTitleView;
    private TextView secondTitleView;

    private View firstMoreButton;
    private View secondMoreButton;
    private ImageView firstMoreIcon;
    private ImageView secondLeftMoreIcon;

    /**
     * Header used for immersive mini tools, with a spacer sized to the status bar.
     */
    private View immersiveTopBar;
    private View immersiveBlank;

    /**
     * Lets onResume enable immersive mode only once.
     */
    private boolean immersiveApplied = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        long superCreatTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        // With no module name but a convert key, fields are overwritten from the matching link
        // item; nothing changes when no item is found.
        if (StringUtils.isEmpty(mModule) && !StringUtils.isEmpty(mCoverKey)) {
            ReactLinkItem item = ReactLinkManager.getInstance().findLink(mCoverKey);
            if (item != null) {
                mModule = item.getParams();
                mExtra = item.getNavBarStyle();
                mSource = item.getH5Url();
                mH5Source = item.getRnUrl();
                mUiTitle = item.getLocalBundle();
                mShowLoadingView = item.isShowLoadingView();
                mLocalAssets = item.getBgColor();
                mCool = item.isCool();
                mImmersive = item.isImmersive();
                mNavBarStytle = item.getModuleName();
                mStatusBarStyle = item.getHideNavBarBottomLine();
                mShowBootomLine = item.getIndex();
                mMiniToolJson = item.extra;
            }
        } else if (!TextUtils.isEmpty(mSource)) {
            try {
                Uri mSourceUri = Uri.parse(mSource);
                mMiniToolJson = mSourceUri.getQueryParameter("miniTool");
            } catch (Exception ignored) {
            }
        }

        try {
            // A missing or zero uri-from extra means a plain intent: every field but mModule is
            // re-read from extras, replacing what the block above set; strings become null when
            // absent, while booleans and the bottom-line flag keep current values as defaults.
            if (getIntent().getIntExtra("uri-from", 0) == 0) {
                mExtra = getIntent().getStringExtra("params");
                mSource = getIntent().getStringExtra("source");
                mH5Source = getIntent().getStringExtra("url");
                mUiTitle = getIntent().getStringExtra("title");
                mShowLoadingView = getIntent().getBooleanExtra("showLoadingView", mShowLoadingView);
                mLocalAssets = getIntent().getStringExtra("localBundle");
                mCool = getIntent().getBooleanExtra("cool", mCool);
                mImmersive = getIntent().getBooleanExtra("immersive", mImmersive);
                mNavBarStytle = getIntent().getStringExtra("navBarStyle");
                mShowBootomLine = getIntent().getIntExtra("hideNavBarBottomLine", mShowBootomLine);
                mMiniToolJson = getIntent().getStringExtra("miniTool");
                try {
                    // -1 marks an absent extra; any negative keeps mStatusBarStyle, e.g. extra 1
                    // sets it to 1, no extra leaves the injected value.
                    int statusBarStyle = getIntent().getIntExtra("statusBarStyle", -1);
                    mStatusBarStyle = statusBarStyle < 0 ? mStatusBarStyle.intValue() : statusBarStyle;
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
            // Still-empty params are taken from the params object inside the uri-call-param JSON;
            // a missing or malformed value throws and is caught below, leaving mExtra empty.
            if (getIntent() != null && getIntent().getExtras() != null && TextUtils.isEmpty(mExtra)) {
                String mTemp = JSON.parseObject(getIntent().getExtras().getString("uri-call-param")).getJSONObject("params").toJSONString();
                this.mExtra = mTemp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Mini-tool pages enter with the down animation, paired with the up exit animation in
        // finish.
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            overridePendingTransition(R.anim.activity_anim_down, R.anim.activity_anim_stay);
        }
        setSwipeBackEnable(false);
        LogUtils.i("test-time", "super.concreate() time:" + (System.currentTimeMillis() - superCreatTime));

        long contentTime = System.currentTimeMillis();
        // Must come before setupTitleBar, which looks up views in this layout.
        setContentView(R.layout.activity_react_container);
        LogUtils.i("test-time", "setcontent() time:" + (System.currentTimeMillis() - contentTime));

        long beginTime = System.currentTimeMillis();
        setupTitleBar();
        LogUtils.i("test-time", "setupActivityUI() time:" + (System.currentTimeMillis() - beginTime));

        // Without a listener, or with resources already ready, the fragment is added right away;
        // otherwise it waits for loadResource.
        if (ReactManager.getInstance().getListener() == null ||
                ReactManager.getInstance().getListener().isReady()) { // 资源准备好,或者没有资源监听器，直接显示页面
            LogUtils.log(LOG_TAG, "资源已准备好或者没设置资源监听器，开始进行加载loadReactResource");
            addReactFragment();
        } else {
            LogUtils.log(LOG_TAG, "资源没准备好，开始进行加载loadReactResource");
            ReactOptions option = new ReactOptions();
            option.enabled = devSupportEnabled;
            ReactManager.getInstance().getListener().loadResource(this, option, new ResultCallback() {
                @Override
                public void onResult(final Object result) {
                    // The callback's thread is not fixed here, so the result is posted to the main
                    // looper before any fragment is added or the page finishes.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if ((Boolean) result) {
                                LogUtils.log(LOG_TAG, "资源加载成功，执行handleOnCreate");
                                addReactFragment();
                            } else {
                                LogUtils.log(LOG_TAG, "资源加载失败，无法启动页面，Finish当前页面");
                                ToastUtil.show(AppContextHolder.getContext(), "页面加载资源失败了，请检查网络是否正常");
                                finish();
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Builds the fragment with the mini-tool JSON, a 70dp top padding for its loading view and the
     * intent extras as arguments, then adds it to react_container. commitAllowingStateLoss lets
     * this go through when it runs from the async load after state was saved, where commit would
     * throw.
     */
    private void addReactFragment() {
        reactFragment = new ReactFragment();
        reactFragment.miniToolJson = mMiniToolJson;
        reactFragment.isReactActivity = true;
        reactFragment.setLoadingViewTopPadding(DeviceUtils2.dpToPx(AppContextHolder.getContext(), 70.0F));
        reactFragment.setArguments(getIntent().getExtras());
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.add(R.id.react_container, reactFragment);
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void setupTitleBar() {
        if (mCool) {//高性能且无标题栏
            titleBarCommon.setVisibility(View.GONE);
        }

        // hideNavBarBottomLine equal to 1 hides the line under the title bar.
        if (mShowBootomLine == 1) {
            titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
        }

        // Without a mini tool the immersive flag decides; mini-tool pages take it from their own
        // JSON in initMiniToolBar.
        if (mImmersive && (TextUtils.isEmpty(mMiniToolJson))) {
            StatusBarManager.getInstance().enableImmersive(this);
        }

        // In debug mode a tap on the title opens the React developer menu.
        if (isDebugMode()) {
            titleBarCommon.getTvTitle().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.show(ReactActivity.this, "将弹出开发者设置,如果是MIUI请设置弹窗权限");
                    showDevMenu();
                }
            });
        }

        setTitleBarTitle(getUITitle());
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            initMiniToolBar();
        }


        // Style 1 gives light text (isToUseBlackFont false); any other value, e.g. 0 or 2, gives
        // black text. onResume applies the same mapping again.
        if (null != mStatusBarStyle) {
            boolean isToUseBlackFont = mStatusBarStyle != 1;
            StatusBarManager.getInstance().setStatusBarFont(this, isToUseBlackFont, true);
        }
    }

    private void showDevMenu() {
        if (reactFragment != null) {
            reactFragment.showDev();
        }
    }

    /**
     * The whole setup runs in one try, so a failed lookup or a colour string Color.parseColor
     * rejects stops the remaining steps and only logs the exception.
     */
    private void initMiniToolBar() {
        try {
            this.immersiveTopBar = this.findViewById(R.id.ll_immersive_topbar);
            this.immersiveBlank = this.findViewById(R.id.viewImmersiveBlank);
            firstToolbar = this.findViewById(R.id.tool_topbar1);
            secondToolbar = this.findViewById(R.id.tool_topbar2);

            firstTitleView = firstToolbar.findViewById(R.id.id_tv_toolbar_title);
            firstMoreButton = firstToolbar.findViewById(R.id.id_more);
            firstMoreIcon = firstToolbar.findViewById(R.id.iv_left_more);
            firstCloseButton = firstToolbar.findViewById(R.id.id_close);
            firstCloseIcon = firstToolbar.findViewById(R.id.iv_right_close);
            firstRightRoot = firstToolbar.findViewById(R.id.id_right_root);
            secondRightRoot = secondToolbar.findViewById(R.id.id_right_root);
            firstCenterLine = firstToolbar.findViewById(R.id.id_center_line);
            secondCenterLine = secondToolbar.findViewById(R.id.id_center_line);

            secondTitleView = secondToolbar.findViewById(R.id.id_tv_toolbar_title);
            secondMoreButton = secondToolbar.findViewById(R.id.id_more);
            secondLeftMoreIcon = secondToolbar.findViewById(R.id.iv_left_more);
            secondCloseButton = secondToolbar.findViewById(R.id.id_close);
            secondCloseIcon = secondToolbar.findViewById(R.id.iv_right_close);

            // The more buttons start disabled; onRenderFinish enables them once the React view has
            // rendered.
            setMoreButtonEnabled(false);

            if (!StringUtils.isEmpty(mMiniToolJson)) {
                try {
                    miniTool = JSON.parseObject(mMiniToolJson, MiniToolBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The standard title bar is hidden only when the JSON parsed; otherwise only the view
            // lookups and the disabling above take effect.
            if (miniTool != null) {
                if (titleBarCommon != null) {
                    titleBarCommon.setVisibility(View.GONE);
                }
                if (miniTool.topBar != null) {
                    if (!TextUtils.isEmpty(miniTool.topBar.toolTitle)) {
                        firstTitleView.setText(miniTool.topBar.toolTitle);
                        secondTitleView.setText(miniTool.topBar.toolTitle);
                    }
                    // Colours must be strings Color.parseColor accepts, such as "#RRGGBB".
                    if (!TextUtils.isEmpty(miniTool.topBar.titleColor)) {
                        int titleColor = Color.parseColor(miniTool.topBar.titleColor);
                        firstTitleView.setTextColor(titleColor);
                        secondTitleView.setTextColor(titleColor);
                    }
                    // Style "1", in any case, gives white icons on a dark rounded background; any
                    // other or missing style gives black icons on a white one.
                    if (!TextUtils.isEmpty(miniTool.topBar.style) && miniTool.topBar.style.equalsIgnoreCase("1")) {
                        firstMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_w);
                        firstCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_w);

                        secondLeftMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_w);
                        secondCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_w);

                        firstRightRoot.setBackgroundResource(R.drawable.topbar_round_black_f_shape);
                        secondRightRoot.setBackgroundResource(R.drawable.topbar_round_black_f_shape);

                        firstCenterLine.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                        secondCenterLine.setBackgroundColor(Color.parseColor("#4DEEEEEE"));
                    } else {
                        firstRightRoot.setBackgroundResource(R.drawable.topbar_round_white_f_shape);
                        secondRightRoot.setBackgroundResource(R.drawable.topbar_round_white_f_shape);

                        firstMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_b);
                        firstCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_b);

                        secondLeftMoreIcon.setImageResource(R.drawable.nav_tool_icon_more_b);
                        secondCloseIcon.setImageResource(R.drawable.nav_tool_icon_close_b);

                        firstCenterLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
                        secondCenterLine.setBackgroundColor(Color.parseColor("#EEEEEE"));
                    }


                    // The spacer gets the same colour so the status-bar area matches the toolbar.
                    if (!TextUtils.isEmpty(miniTool.topBar.backgroundColor)) {
                        int backgroundColor = Color.parseColor(miniTool.topBar.backgroundColor);
                        firstToolbar.setBackgroundColor(backgroundColor);
                        secondToolbar.setBackgroundColor(backgroundColor);
                        immersiveBlank.setBackgroundColor(backgroundColor);
                    }

                }
                // Immersive "1" shows the header with its spacer sized to the status bar height
                // and enables immersive mode; otherwise only the first toolbar is shown.
                if (!TextUtils.isEmpty(miniTool.immersive) && miniTool.immersive.equalsIgnoreCase("1")) {
                    immersiveTopBar.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams _params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, StatusBarUtils.getStatusBarHeight(this));
                    immersiveBlank.setLayoutParams(_params);
                    StatusBarManager.getInstance().enableImmersive(this);
                } else {
                    firstToolbar.setVisibility(View.VISIBLE);
                }


                // Both close buttons go through finish, so mini-tool pages leave with the up
                // animation.
                View.OnClickListener doClose = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ReactActivity.this.finish();
                    }
                };
                firstCloseButton.setOnClickListener(doClose);
                secondCloseButton.setOnClickListener(doClose);

                // A non-empty uri-call-all extra makes MoreItemCallback treat the index just past
                // the more entries as the shortcut request.
                String uriCallAll = null;
                if (getIntent() != null && getIntent().getExtras() != null) {
                    uriCallAll = getIntent().getExtras().getString("uri-call-all");
                }
                boolean hasUriCall = !TextUtils.isEmpty(uriCallAll);

                MoreButtonListener moreButtonListener = new MoreButtonListener(ReactActivity.this, hasUriCall, uriCallAll);
                firstMoreButton.setOnClickListener(moreButtonListener);
                secondMoreButton.setOnClickListener(moreButtonListener);

                ArrayList<String> list = miniTool.more;
                // With no more entries both buttons are disabled and faded to 0.06 alpha;
                // onRenderFinish later enables them again, but the alpha stays.
                if (list == null || list.size() == 0) {
                    setMoreButtonEnabled(false);
                    if (firstMoreButton != null) {
                        firstMoreButton.setAlpha(0.06f);
                    }
                    if (secondMoreButton != null) {
                        secondMoreButton.setAlpha(0.06f);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected boolean isShowLoadingView() {
        return mShowLoadingView;
    }

    /**
     * Extends the base analytics map with moduleName, each params JSON key whose value is
     * non-empty, and the module names of ReactActivity instances at stack positions 1 and 2 under
     * ex_rn and ex_ex_rn. Malformed params JSON only skips the key copy; stack lookup failures are
     * caught separately.
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = super.buildGaExtra();
        extra.put("moduleName", mModule);
        if (!StringUtils.isEmpty(mExtra))
            try {
                JSONObject extraJSon = new JSONObject(mExtra);
                Iterator extraKeys = extraJSon.keys();
                while (extraKeys.hasNext()) {
                    String key = (String) extraKeys.next();
                    // Values are concatenated into text, e.g. the number 5 becomes "5" and nested
                    // objects arrive as JSON text.
                    String value = "" + extraJSon.opt(key);
                    if (!StringUtils.isEmpty(key) && !StringUtils.isEmpty(value)) {
                        extra.put(key, value);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        try {//上上一界面统计
            Activity activityEx = ActivityStackManager.getInstance().getActivityStack().getActivity(1);
            if (null != activityEx && activityEx instanceof ReactActivity) {//多层rn统计
                extra.put("ex_rn", "" + ((ReactActivity) activityEx).getModule());
            }
            Activity activityExEx = ActivityStackManager.getInstance().getActivityStack().getActivity(2);
            if (null != activityExEx && activityExEx instanceof ReactActivity) {
                extra.put("ex_ex_rn", "" + ((ReactActivity) activityExEx).getModule());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return extra;
    }

    /**
     * Swipe handling is keyed by the module name.
     */
    @Override
    protected String getSwipeName() {
        return getModule();
    }

    /**
     * Returns the window's inflater instead of the activity's own.
     */
    @NonNull
    @Override
    public LayoutInflater getLayoutInflater() {
        return getWindow().getLayoutInflater();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Forwards the resume to the fragment unless intercepted, enables immersive mode once for
     * non-mini-tool pages, and reapplies the status bar font on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (reactFragment != null && !onInterceptViewDidChange()) {
            reactFragment.viewOnResume(this);
        }
        if (!immersiveApplied && mImmersive && (TextUtils.isEmpty(mMiniToolJson))) {
            StatusBarManager.getInstance().enableImmersive(this);
            immersiveApplied = true;
        }

        if (null != mStatusBarStyle) {
            boolean isToUseBlackFont = mStatusBarStyle != 1;
            StatusBarManager.getInstance().setStatusBarFont(this, isToUseBlackFont, true);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (reactFragment != null && !onInterceptViewDidChange()) {
            reactFragment.viewOnStop(this);
        }
    }

    /**
     * Returning true stops onResume and onStop from forwarding to the fragment; this class always
     * returns false, so subclasses that override it decide.
     */
    public boolean onInterceptViewDidChange() {
        return false;
    }

    /**
     * The fragment's onDestroy is called directly, before the activity's own teardown.
     */
    @Override
    protected void onDestroy() {
        if (reactFragment != null) {
            reactFragment.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * Rebroadcasts the new configuration, limited to this app's package by setPackage.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Intent intent = new Intent("onConfigurationChanged");
        intent.putExtra("newConfig", newConfig);
        intent.setPackage(AppCommon.getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Routes both the text and the icon right button to onRightButtonClick with the same
     * callbackKey; nothing happens without a title bar.
     */
    @Override
    public void setRightBtnOnClickListener(final String callbackKey) {
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callbackKey);
                }
            });

            titleBarCommon.setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callbackKey);
                }
            });
        }
    }

    /**
     * Taps are dropped while the fragment has not been added yet.
     */
    public void onRightButtonClick(View v, String callbackKey) {
        if (reactFragment != null) {
            reactFragment.onRightButtonClick(v, callbackKey);
        }
    }

    @Override
    public String getModule() {
        return mModule;
    }

    @Override
    public String getSource() {
        return mSource;
    }

    @Override
    public String getH5Source() {
        return mH5Source;
    }

    @Override
    public String getUITitle() {
        return mUiTitle;
    }

    @Override
    public String getLocalAssets() {
        return mLocalAssets;
    }

    /**
     * Same value as getLocalAssets.
     */
    public String getAssetsName() {
        return mLocalAssets;
    }

    @Override
    public boolean isCool() {
        return mCool;
    }

    @Override
    public void setTitleBarTitle(String title) {
        if (titleBarCommon != null) {
            titleBarCommon.setTitle(title);
        }
    }

    /**
     * A non-empty image URL wins over the text; both click routes then carry callbackKey as in
     * setRightBtnOnClickListener.
     */
    @Override
    public void setRightBtn(String text, String imageUrl, final String callbackKey) {
        if (titleBarCommon != null) {
            if (!StringUtils.isEmpty(imageUrl)) {
                titleBarCommon.setRightIconUrl(imageUrl);
            } else {
                titleBarCommon.setRightTextString(text);
            }
            titleBarCommon.setRightTextClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callbackKey);
                }
            });

            titleBarCommon.setRightIconClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightButtonClick(v, callbackKey);
                }
            });
        }
    }

    @Override
    public void setRightBtnImageUrl(String url) {
        super.setRightBtnImageUrl(url);
        if (titleBarCommon != null) {
            titleBarCommon.setRightIconUrl(url);
        }
    }

    @Override
    public void setRightBtnText(String text) {
        super.setRightBtnText(text);
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextString(text);
        }
    }

    @Override
    public void setRightBtnTextColor(int color) {
        if (titleBarCommon != null) {
            titleBarCommon.setRightTextColor(color);
        }
    }

    /**
     * For mini-tool pages bUseCustomAnimation is set before super.finish and the up exit animation
     * right after it, the point where overridePendingTransition takes effect for a finishing
     * activity.
     */
    @Override
    public void finish() {
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            bUseCustomAnimation = true;
        }
        super.finish();
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            overridePendingTransition(R.anim.activity_anim_stay, R.anim.activity_anim_up);
        }
    }

    @Override
    public void setRightBtnTextEnable(boolean enable) {
        if (titleBarCommon != null) {
            titleBarCommon.setRightEnabled(enable);
        }
    }

    /**
     * True for any non-empty mini-tool JSON, even when it failed to parse.
     */
    public boolean isMiniTool() {
        return !TextUtils.isEmpty(mMiniToolJson);
    }

    /**
     * Null checks cover pages where initMiniToolBar never bound the buttons.
     */
    public void setMoreButtonEnabled(boolean enabled) {
        if (firstMoreButton != null) {
            firstMoreButton.setEnabled(enabled);
        }
        if (secondMoreButton != null) {
            secondMoreButton.setEnabled(enabled);
        }
    }

    /**
     * Closes this page after the base handles the switch to a web view.
     */
    @Override
    public void onEnterWebView() {
        super.onEnterWebView();
        this.finish();
    }

    /**
     * Mini-tool pages enable their more buttons only once rendering has finished.
     */
    @Override
    public void onRenderFinish(ReactView reactView) {
        super.onRenderFinish(reactView);
        if (!TextUtils.isEmpty(mMiniToolJson)) {
            setMoreButtonEnabled(true);
        }
    }

    @Override
    public void onRenderStart(ReactView reactView) {
        super.onRenderStart(reactView);
    }

    /**
     * Hands the failure to the fragment when one exists; the base method is not called.
     */
    @Override
    public void onRenderFail(ReactConfig reactConfig) {
        if (reactFragment != null) {
            reactFragment.processException();
        }
    }
}
