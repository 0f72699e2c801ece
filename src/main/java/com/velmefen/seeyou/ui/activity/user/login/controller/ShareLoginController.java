/*
 * Wires the QQ, WeChat, Sina and account-login icons on a login screen to clicks, sends statistics
 * ids chosen by login type, and starts third-party auth through the shared LoginController. Each
 * constructor registers the object on the default EventBus, so unregister, destroy or onDestroy
 * must follow. Results come back as AccountEvents on the main thread: a token event starts a bind
 * or token-login task, and a result event drives the LoginCallback and finishes the activity. The
 * WeChat and Sina in-progress flags let resume dismiss the dialog after a short delay.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.account.sso.SsoEvent;
import com.velmefen.seeyou.ui.activity.user.task.BindAccountTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginTokenTask;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginAccountActivity;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.app.common.event.UmengEventTracker;
import com.oblatia.app.common.model.LoginCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.sdk.core.NetworkUtil;

import java.util.HashMap;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 分享登录相关controller
 */
public class ShareLoginController implements View.OnClickListener {


    /**
     * Login-type codes held in loginType; onAccountEvent compares them with AccountEvent.loginWay
     * and onClick uses them to pick statistics ids.
     */
    public static final int TYPE_LOGIN = 1;// 登录
    public static final int TYPE_REGISTER = 2;// 注册
    public static final int TYPE_BIND = 3;// 绑定
    public static final int TYPE_RESET_PASSWORD = 4; // 找回密码
    public static final int TYPE_SHARE_LOGIN = 5; // 分享登录
    public static final int TYPE_QUICK_LOGIN = 6; // 一键登录
    /**
     * Static, so one value is shared by every controller; when true, onClick picks the dlydfa_ ids
     * instead of the dlycfa_ ones and sends one extra event per click.
     */
    public static boolean deferredMode = false; // 延时登录模式

    /**
     * Set by doShare for WeChat or Sina and cleared by dismissDialogDelayed; a QQ share clears
     * both, so returning from QQ triggers no delayed dismissal.
     */
    private boolean wechatShareInProgress; // 微信分享中
    private boolean sinaShareInProgress; // 新浪分享中
    private boolean statisticsEnabled = true; // 统计开关

    private boolean isLoading = false;
    /**
     * Handed to doThirdPartyAuth and matched against AccountEvent.loginWay, so only a controller
     * of the matching type handles a token event.
     */
    private int loginType = 0;// 1登录 2注册 3绑定
    private LoginCallback loginCallback;
    private Activity activity;
    private Context context;
    /**
     * Read once in the constructor, so oldUserId and the id given to onMigrateAccount are the ones
     * stored when the controller was created.
     */
    private int userId;
    /**
     * When set, initViews searches it instead of the window content; findView and onSsoHideEvent
     * still search the activity.
     */
    private View rootView; // 根布局，用来替代activity
    private ProtocolView protocolView;
    private boolean adjustLayoutWeight = true;// 横竖屏拉伸问题

    /**
     * Registration happens at once, so every instance needs a later unregister; the application
     * context is kept for toasts, network checks and statistics.
     */
    public ShareLoginController(Activity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
        context = activity.getApplicationContext();
        userId = UserController.getInstance().getUserId(context);
    }

    public ShareLoginController(Activity activity, View rootView) {
        EventBus.getDefault().register(this);
        this.activity = activity;
        this.rootView = rootView;
        context = activity.getApplicationContext();
        userId = UserController.getInstance().getUserId(context);
    }

    /**
     * Delegates to the one-argument constructor, so rootView stays null and initViews falls back
     * to the window content view.
     */
    public ShareLoginController(Activity activity, boolean adjustLayoutWeight) {
        this(activity);
        this.adjustLayoutWeight = adjustLayoutWeight;
    }

    private View findView(int id) {
        return activity.findViewById(id);
    }

    /**
     * Starts third-party auth with the progress dialog shown and no login listener.
     */
    public void share(ShareType type) {
        shareWithDialog(type, true);
    }

    public void shareWithCallback(ShareType type, LoginController.LoginListener loginListener) {
        doShare(type, true, loginListener);
    }

    public void shareWithDialog(ShareType type, boolean withDialog) {
        doShare(type, withDialog, null);
    }

    /**
     * Stops with a toast when offline (wording depends on account mode) or when WeChat or QQ is
     * missing; Sina has no install check. Otherwise it records the provider in flight and passes
     * activity, type and the current loginType to LoginController.
     */
    public void doShare(ShareType type, boolean withDialog, LoginController.LoginListener loginListener) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            if (AccountConfig.getInstance().isAccountMode()) {
                ToastUtil.showToast(context, "网络不见了，请检查网络连接");
            } else {
                ToastUtil.showToast(context, "咦？网络不见了，请检查网络连接");
            }
            return;
        }
        LoginController loginController = LoginController.getInstance();

        if (type == ShareType.WX_FRIENDS) {
            if (!SocialService.getInstance().getWechatInstalled(context)) {
                ToastUtil.showToast(context, "未安装微信");
                return;
            }
            sinaShareInProgress = false;
            wechatShareInProgress = true;
        } else if (type == ShareType.QQ_ZONE) {
            wechatShareInProgress = false;
            sinaShareInProgress = false;
            if (!SocialService.getInstance().getQQInstalled(context)) {
                ToastUtil.showToast(context, "未安装QQ");
                return;
            }
        } else if (type == ShareType.SINA) {
            sinaShareInProgress = true;
            wechatShareInProgress = false;
        }
        // share and shareWithDialog pass null here, so only shareWithCallback supplies a listener.
        loginController.setLoginListener(loginListener);
        loginController.doThirdPartyAuth(activity, type, loginType, withDialog);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The names the screens use when they are destroyed or come back (from a provider's auth).
     */
    public void destroy() {
        unregister();
    }

    public void onDestroy() {
        unregister();
    }

    public void resume() {
        dismissDialogDelayed();
    }

    public void onResume() {
        dismissDialogDelayed();
    }

    /**
     * Both resume names call this after returning from a provider; with neither flag set it does
     * nothing. Otherwise it waits 800 ms on a Handler tied to the calling thread's Looper, so it
     * must run on a Looper thread such as the UI thread, then clears both flags and dismisses the
     * activity's dialog.
     */
    public void dismissDialogDelayed() {
        if (wechatShareInProgress || sinaShareInProgress) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    wechatShareInProgress = false;
                    sinaShareInProgress = false;
                    ErrorDialogUtil.dismissDialog(activity);
                }
            }, 800);
        }
    }

    /**
     * 设置统计开关
     */
    public void setStatisticsEnabled(boolean enabled) {
        this.statisticsEnabled = enabled;
    }


    /**
     * Must run after the layout is inflated: stores the type, then finds the protocol view and the
     * four icons under rootView or the content view and attaches this listener to each icon found.
     * Missing icons are skipped, and with no protocol view clicks are not gated by agreement.
     */
    public void initViews(int type) {
        setLoginType(type);
        View parent = rootView;
        if (parent == null) {
            parent = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        }
        if (parent == null) {
            return;
        }
        protocolView = parent.findViewById(R.id.protocol_view);
        View login_iv_qq = parent.findViewById(R.id.login_iv_qq);
        if (login_iv_qq != null) {
            login_iv_qq.setOnClickListener(this);
        }
        View login_iv_wechat = parent.findViewById(R.id.login_iv_wechat);
        if (login_iv_wechat != null) {
            login_iv_wechat.setOnClickListener(this);
        }
        View login_iv_sina = parent.findViewById(R.id.login_iv_sina);
        if (login_iv_sina != null) {
            login_iv_sina.setOnClickListener(this);
        }
        View login_iv_account = parent.findViewById(R.id.login_iv_account);
        if (login_iv_account != null) {
            login_iv_account.setOnClickListener(this);
        }
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /**
     * Type 1 only dismisses the dialog; type 8 carries a Token from a finished auth; type 2
     * carries the final result code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 1) {
            ErrorDialogUtil.dismissDialog(activity);
        } else if (event.type == 8) {
            // Every registered controller receives the event, so tokens for another login way are
            // ignored here.
            if (event.loginWay != loginType) {
                return;
            }
            // With no data a new empty Token is passed on, so the tasks never receive null.
            Token token = new Token();
            if (event.data != null) {
                token = (Token) event.data;
            }
            if (loginType == TYPE_RESET_PASSWORD) {
                ErrorDialogUtil.dismissDialog(activity);
                BindAccountTask task = new BindAccountTask(activity, token);
                task.executeOnPool(new String[0]);
            } else {
                // Seconds since the epoch, e.g. 1234567 ms becomes 1234 s; sent with the token to
                // LoginTokenTask on a new cached thread pool.
                long now = System.currentTimeMillis() / 1000;
                LoginTokenTask task = new LoginTokenTask(activity);
                task.executeOnExecutor(Executors.newCachedThreadPool(), token, now);
            }
        } else if (event.type == 2) {
            ErrorDialogUtil.dismissDialog(activity);
            // Defaults to 0 when no data comes. 0 means success, 1 migration with the old id as a
            // string, 2 registration; any other value calls no specific method but still reaches
            // onLoginCompleted.
            int result = 0;
            if (event.data != null) {
                result = (int) event.data;
            }
            if (loginCallback != null) {
                switch (result) {
                    case 0:
                        loginCallback.onLoginSuccess(activity);
                        break;
                    case 1:
                        loginCallback.onMigrateAccount(activity, userId + "");
                        break;
                    case 2:
                        loginCallback.onRegisterSuccess();
                        break;
                }

                HashMap<String, Object> extraMap = new HashMap<>();
                extraMap.put("oldUserId", userId + "");
                loginCallback.onLoginCompleted(result, extraMap);
            }
            // The activity finishes even when no callback is set.
            activity.finish();
        }
    }

    @Override
    public void onClick(View v) {
        ShareType type;
        String tongjiId = "";
        String tongjiId2 = "";
        int id = v.getId();
        // Handled before the agreement check, so account login opens even when the protocol is not
        // agreed.
        if (id == R.id.login_iv_account) {
            // 统计 登录注册-次数
            if (AccountConfig.getInstance().isAccountMode()) {
                EventTracker.trackEvent("2", "dlycfa_yx");
            } else {
                EventTracker.trackEvent("2", "dlycfa_zhdl");
            }
            LoginAccountActivity.enterActivity(activity);
            return;
        }
        // Third-party icons do nothing until the protocol is agreed, when a protocol view exists.
        if (protocolView != null && protocolView.isNotAgreed()) {
            return;
        }
        // QQ_ZONE is the default and stays for the QQ icon; the WeChat and Sina branches override
        // it.
        type = ShareType.QQ_ZONE;
        // Per icon, tongjiId depends on loginType (only WeChat has a share-login id), quick login
        // sends its own event with the provider name instead, and tongjiId2 depends on
        // deferredMode.
        if (id == R.id.login_iv_qq) {
            if (loginType == TYPE_LOGIN) {
                tongjiId = "dl-qqdl";
            } else if (loginType == TYPE_REGISTER) {
                tongjiId = "zc-QQ";
            } else if (loginType == TYPE_QUICK_LOGIN) {
                UmengEventTracker.getInstance().onEvent(AppContextHolder.getContext(), "b_zcdlfs", -323, "QQ");
            }
            LoginTracker.trackCheckLogin(1);
            tongjiId2 = deferredMode ? "dlydfa_qq" : "dlycfa_qq";
        } else if (id == R.id.login_iv_wechat) {
            if (loginType == TYPE_LOGIN) {
                tongjiId = "dl-wxdl";
            } else if (loginType == TYPE_REGISTER) {
                tongjiId = "zc-wx";
            } else if (loginType == TYPE_SHARE_LOGIN) {
                tongjiId = "a_wxdl";
            } else if (loginType == TYPE_QUICK_LOGIN) {
                UmengEventTracker.getInstance().onEvent(AppContextHolder.getContext(), "b_zcdlfs", -323, "微信");
            }
            type = ShareType.WX_FRIENDS;
            LoginTracker.trackCheckLogin(5);
            tongjiId2 = deferredMode ? "dlydfa_wx" : "dlycfa_wx";
        } else if (id == R.id.login_iv_sina) {
            if (loginType == TYPE_LOGIN) {
                tongjiId = "dl-wbdl";
            } else if (loginType == TYPE_REGISTER) {
                tongjiId = "zc-wb";
            } else if (loginType == TYPE_QUICK_LOGIN) {
                UmengEventTracker.getInstance().onEvent(AppContextHolder.getContext(), "b_zcdlfs", -323, "微博");
            }
            type = ShareType.SINA;
            LoginTracker.trackCheckLogin(2);
            tongjiId2 = deferredMode ? "dlydfa_wb" : "dlycfa_wb";
        }
        // 统计点击
        if (!TextUtils.isEmpty(tongjiId) && statisticsEnabled) {
            StatisticsAgent.onEvent(context, tongjiId);
        }
        // 统计
        if (!TextUtils.isEmpty(tongjiId2) && statisticsEnabled) {
            EventTracker.trackEvent("2", tongjiId2);
        }
        // 延时登录模式，添加click统计
        if (deferredMode && statisticsEnabled) {
            EventTracker.trackEvent("2", "lyh_gddlfs");
        }
        share(type);
    }

    /**
     * Gives the three provider icons one shared WRAP_CONTENT params object with weight 1,
     * replacing the layout's params; skipped when adjustLayoutWeight is false.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSsoHideEvent(SsoEvent event) {
        // 需要将等分布局取消，防止横屏依然拉伸的问题
        if (adjustLayoutWeight) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            View qq = findView(R.id.login_iv_qq);
            if (qq != null) {
                qq.setLayoutParams(params);
            }
            View wechat = findView(R.id.login_iv_wechat);
            if (wechat != null) {
                wechat.setLayoutParams(params);
            }
            View sina = findView(R.id.login_iv_sina);
            if (sina != null) {
                sina.setLayoutParams(params);
            }
        }
    }
}
