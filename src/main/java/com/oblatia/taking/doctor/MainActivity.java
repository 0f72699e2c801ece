/*
 * Start screen that decides where the app goes next. onCreate sets up the cutout and fullscreen
 * window, then checkPrivacy either shows the privacy dialog or goes straight to enterApp. enterApp
 * starts the app modules and, depending on login state, opens the login screen or the web home
 * page. The home page URL is the h5url field of the "taking_server" config. A link carried in the
 * launch intent is checked one second after creation and again on each new intent, and is handed
 * to DilutionRouter.
 */
package com.oblatia.taking.doctor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.velmefen.seeyou.qiyu.QiyuController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.LoginOptions;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.door.DoorController;
import com.oblatia.app.common.model.LoginCallback;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.GaConstant;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.configlist.ConfigListManager;
import com.oblatia.framework.ui.configlist.ConfigListService;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewConfig;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.taking.doctor.aspect.AppController;
import com.oblatia.taking.doctor.cert.BjcaController;
import com.oblatia.taking.doctor.init.PushManager;
import com.oblatia.taking.doctor.message.manager2.MessageManager;
import com.oblatia.taking.doctor.message.manager.PendingIntentCache;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.tencent.smtt.sdk.QbSdk;

import java.util.List;

import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

public class MainActivity extends VelmefenActivity {

    private static final String LOG_TAG = "MainActivity";

    /**
     * Changes the window only on API 28 and later and only for a live activity. When d() on the
     * built args is false, it returns with the window untouched. Both try blocks swallow
     * exceptions, so a failure leaves the default cutout mode.
     */
    public void applyNotch_P(Activity activity) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return;
            }
            if (activity == null || activity.isFinishing())
                return;
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    com.wcl.notchfit.args.a args = buildNotchArgs(activity);
                    if (!args.d()) {
                        return;
                    }
                    if (activity != null && !activity.isFinishing()) {
                        // The attributes are read, changed and written back, because editing the
                        // returned LayoutParams alone does not update the window.
                        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                        activity.getWindow().setAttributes(lp);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private int[] getNotchSize(Activity context) {
        int[] ret = new int[]{0, 0};
        if (context == null || context.isFinishing()) {
            return ret;
        }

        Window window = context.getWindow();
        if (window == null) {
            return ret;
        }
        View decorView = window.getDecorView();

        if (decorView == null) {
            return ret;
        }
        WindowInsets windowInsets = decorView.getRootWindowInsets();
        if (windowInsets == null) {
            return ret;
        }
        DisplayCutout displayCutout = windowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return ret;
        }
        List<Rect> rects = displayCutout.getBoundingRects();
        if (rects.size() == 0) {
            return ret;
        }
        Rect rect = rects.get(0);
        ret[0] = rect.width();
        ret[1] = rect.height();
        return ret;
    }

    @Override
    public void finish() {
        super.finish();
        // Called right after super.finish() to turn off the exit transition animation.
        overridePendingTransition(0, 0);
    }

    /**
     * Below API 28, or for a null or finishing activity, the fresh args object is returned without
     * any setters called. Otherwise f(true) is applied and the cutout is measured only if d() is
     * then true. ret stays null when d() is false, which is why it is null-checked before the
     * width goes to h and the height to g.
     */
    private com.wcl.notchfit.args.a buildNotchArgs(Activity activity) {
        com.wcl.notchfit.args.a args = new com.wcl.notchfit.args.a();
        if (activity == null || activity.isFinishing())
            return args;

        int[] ret = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            args.f(true);
            if (args.d()) {
                ret = getNotchSize(activity);
            }
            if (ret != null && ret.length == 2) {
                args.h(ret[0]);
                args.g(ret[1]);
            }
        }
        return args;
    }

    /**
     * 处理浏览器跳转
     */
    public boolean handleBrowserJump(Activity activity) {
        try {
            Intent intent = activity.getIntent();
            if (intent == null) {
                return false;
            }
            Uri uri = intent.getData();
            if (null != uri) {
                final String url = uri.toString();
                LogUtils.info(LOG_TAG, "handleBrowserJump:" + url);

                // 过滤首页链接
                if (url != null && url.contains("/home")) {
                    return false;
                }

                GaConstant.setStartMode(2);
                GaConstant.setOpenMode(2);
                GaConstant.setOpenUrl(url);

                // 链接没有路径时不处理
                try {
                    // An exception while parsing is only printed, and the link then still goes on
                    // to the routing check.
                    if (TextUtils.isEmpty(Uri.parse(url).getPath()) && null != activity) {
                        return false;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (DilutionRouter.getInstance().canRoute(url)) {
                    if (null != activity && DilutionRouter.getInstance().route(url))
                        return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // These settings are made before super.onCreate so they are already in place while the
        // base class's onCreate runs.
        applyNotch_P(this);
        setCustomLayout(true);
        mNoSetStatusColor = true;
        ActivityStackManager.getInstance().getSettings().setEnabled(false);
        super.onCreate(savedInstanceState);

        // 全屏，布局延伸到状态栏区域
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);

        /**
         * 检查隐私权限设置
         */
        checkPrivacy();

        // Start mode 0 is recorded here. If the launch intent carries a usable link,
        // handleBrowserJump overwrites it with 2 one second later.
        GaConstant.setStartMode(0);

        // The delayed link check is not cancelled by finish(), so it still runs when enterApp has
        // already finished this activity.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                handleBrowserJump(MainActivity.this);
            }
        }, 1000);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 5000);
        noop();
    }

    /**
     * 检查隐私协议是否已同意，之后进入APP
     */
    private void checkPrivacy() {
        // On a first start without acceptance, the app is entered only from the dialog callback.
        // That callback stores acceptance, initialises QiyuController and calls enterApp(false),
        // which delays finishing. Once acceptance has been stored, later starts call
        // enterApp(true) directly.
        if (!UserPrivacyPolicyController.getInstance().isAcceptedFirstStart()) {
            UserPrivacyPolicyController.getInstance().showPrivacyDialog(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(true);
                    QiyuController.getInstance().init(AppContextHolder.getContext());
                    enterApp(false);
                }
            });
        } else {
            enterApp(true);
        }
    }


    private void noop() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The jump check reads getIntent(), so the new link is kept first.
        setIntent(intent);
        handleBrowserJump(this);
    }

    /**
     * 进入APP初始工作
     */
    private void enterApp(boolean finish) {
        AppController.getInstance().initBugly(this.getApplicationContext());
        PushManager.getInstance().init();
        // 初始化消息模块
        MessageManager.getInstance().init();
        BjcaController.getInstance().initServerUrl();

        ConfigListService.instance.start();
        if (!UserController.getInstance().isLogin(getApplicationContext())) {
            LoginOptions loginOptions = new LoginOptions();
            loginOptions.isShowSplash = false;
            loginOptions.isNeedBind = true;
            LoginActivity.enterActivity(MainActivity.this, loginOptions, new LoginCallback() {
                @Override
                public void onLoginFailed(Activity activity) {
                    super.onLoginFailed(activity);
                    // 登录失败，提示
                    ToastUtil.show(getApplicationContext(), "登录失败咯");
                }

                @Override
                public void onLoginSuccess(Activity activity) {
                    // The activity passed here is the one reporting the login. openHomePage
                    // finishes it once the web page has been started.
                    super.onLoginSuccess(activity);

                    openHomePage(activity);

                }
            });

            if (finish) {
                finish();
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        } else {
            openWebPage(getH5Url());
            finish();
        }
    }

    /**
     * With a configured URL, the page opens immediately and the given activity is finished.
     * Otherwise the config is refreshed and the URL is read again when the callback reports back.
     * If the URL is still missing, only a toast is shown and the given activity stays open.
     */
    private void openHomePage(Activity activity) {
        String url = getH5Url();
        if (!StringUtils.isNull(url)) {
            openWebPage(url);
            activity.finish();
        } else {
            // 没有首页链接时重新拉取配置
            ConfigListService.instance.refresh();
            ConfigListService.instance.addCallback(new ConfigListManager.ResultCallback() {
                @Override
                public void onResult(@Nullable String resultJson) {
                    final String targetUrl = getH5Url();
                    if (StringUtils.isNull(targetUrl)) {
                        ToastUtil.show(getApplicationContext(), "获取不到首页链接");
                    } else {
                        // Posting to the main looper makes opening the page and finishing the
                        // activity run on the UI thread, whatever thread delivers onResult.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                openWebPage(targetUrl);
                                activity.finish();
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The web view controller is initialised and user info is loaded on every call, just before
     * WebViewActivity starts. The page opens immersive, with the bottom navigation bar hidden. Any
     * intent held by PendingIntentCache is launched only after the web page has been started.
     */
    private void openWebPage(String url) {
        if (StringUtils.isNull(url)) {
            return;
        }
        initWebViewController(getApplicationContext());
        UserController.getInstance().loadUserInfo(getApplicationContext());
        WebViewActivity.enterActivity(MainActivity.this,
                WebViewParams.newBuilder()
                        .withUrl(url)
                        .withUseWebTitle(false)//不使用网页标题
                        .withShowTitleBar(false)//隐藏web的标题栏
                        .withShowLeftCool(false) // 隐藏返回键
                        .withIsImmersive(true) //沉浸式
                        .withIsHideBottomNavigationBar(true).build(), false);

        PendingIntentCache.getInstance().launchPendingIntent();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 10000);
    }

    /**
     * Reads "taking_server" -> list -> h5url. For example, {"list":{"h5url":"X"}} gives "X", while
     * {"list":{}} gives an empty string, because optString falls back to "". It returns null when
     * the config is missing, list is absent, or reading throws.
     */
    private String getH5Url() {
        try {
            JSONObject jsonConfig = ConfigHelper.ConfigReader.getValidConfig(this.getApplicationContext(), "taking_server");
            if (jsonConfig != null) {//为null说明没有获取到开关配置
                LogUtils.info(LOG_TAG, "taking_server，内容为：" + jsonConfig.toString());
                JSONObject json = jsonConfig.optJSONObject("list");
                if (json == null) return null;
                String h5Url = json.optString("h5url");
                LogUtils.info(LOG_TAG, "h5url，内容为：" + json.toString());
                return h5Url;
            } else {
                LogUtils.warn(LOG_TAG, "没有获取到开关");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 初始化webview控制
     */
    @Cost
    public void initWebViewController(Context context) {
        try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                QbSdk.forceSysWebView();
            }
            WebViewController controller = WebViewController.getInstance();
            Context applicationContext = context.getApplicationContext();
            WebViewConfig config = WebViewConfig.newBuilder().build();
            QbSdk.disableAutoCreateX5Webview();
            List<String> list = DoorController.getInstance().getSchemaList(applicationContext);
            controller.init(context, config, null);
            controller.setWebIntercepterSchemaList(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
