/*
 * Shows an account-security screen with rows for linked QQ, WeChat and Weibo accounts, the bound
 * phone, email and password change, plus entries to an account-safety page and a feedback page.
 * onCreate loads the stored prefs and the "isExpire" extra and builds two parallel view lists.
 * initLogic then colours the rows by login type, fills them from UserConfigStore tokens, and asks
 * BindingController for bind info; its callback posts a LegacyEvent that redraws the rows. Row
 * clicks go through onClick to per-service handlers that start authorization through
 * ShareLoginController, refuse to unbind the account used to log in, or open a bottom menu that
 * leads to confirmUnbind and the background unbindAccount request.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.account.bind.manager.PhoneBindManager;
import com.velmefen.seeyou.ui.activity.my.binding.BindUiConfig;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.binding.BindingPhoneActivity;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.LoginActivity;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.activity.user.safe.AccountSafeActivity;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.event.LegacyEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.BottomMenuDialog;
import com.oblatia.framework.ui.widgets.dialog.wheel.MenuItem;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ExtendOperationListener so the shared ExtendOperationController can ask it to reload.
 * It registers at the end of onCreate and unregisters in onDestroy.
 */
public class UserSafeActivity extends PeriodBaseActivity implements View.OnClickListener, ExtendOperationListener {

    /**
     * Indexes into both tagViews and bindingTextViews. They match the add order in initTagViews
     * and initBindingTextViews, so reordering either list breaks selectTab.
     */
    private static final int TAB_QQ = 0;
    private static final int TAB_WECHAT = 1;
    private static final int TAB_WEIBO = 2;
    private static final int TAB_PHONE = 3;
    private static final int TAB_EMAIL = 4;

    /**
     * Hidden by fillBindUi when nobody is logged in and this is not the main app.
     */
    private View profileLoginView; // 资料登录区域
    private RelativeLayout passwordLayout, qqLayout, wechatLayout, sinaLayout, phoneLayout, emailLayout, accountSafeLayout
            , logoutAccountLayout;
    private TextView passwordText, qqText, wechatText, sinaText, phoneText, emailText;
    /**
     * Both this field and the next are set to this in onCreate; dialogs, statistics calls and
     * callbacks below use them as their Context.
     */
    private Activity hostActivity;
    private Activity activity;
    /**
     * Created in onCreate and forwarded onResume and onDestroy. authorizeShare relies on it for
     * every bind and re-authorization.
     */
    private ShareLoginController bindController;
    /**
     * Row value views in TAB_ order. selectTab colours the row at the login tab index red and the
     * rest black.
     */
    private List<TextView> bindingTextViews;
    UserConfigStore accountData;
    private AccountPrefs loginInfo;
    /**
     * Comes from the "isExpire" intent extra. When true, the Weibo row gets an expiry notice and
     * its menu offers re-authorization. Any successful unbind resets it to false.
     */
    @Deprecated
    private boolean tokenExpired;
    /**
     * One login-type marker label per row in TAB_ order; selectTab shows only the one for the
     * current login type.
     */
    private List<TextView> tagViews;

    @Override
    public void excuteExtendOperation(int what, Object obj) {
        // Only operation code -12440 is handled, by rerunning initLogic to reload the bindings;
        // other codes are ignored.
        switch (what) {
            case -12440:
                initLogic();
                break;

            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_user_safe;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.hostActivity = this;
        this.activity = this;
        // loginInfo and accountData must be set before initUI and initLogic, which read them.
        loginInfo = AccountPrefs.getInstance(this);
        // Defaults to false when the caller passed no extra.
        this.tokenExpired = getIntent().getBooleanExtra("isExpire", false);
        accountData = UserConfigStore.getInstance(this);
        initUI();
        initLogic();
        // Runs after initLogic so the expiry notice is appended to the name that refreshBindings
        // already wrote into the Weibo row.
        showWeiboExpiredDialog();
        bindController = new ShareLoginController(this);
        bindController.setLoginType(4);
        // Registered last and removed in onDestroy, so the listener lives exactly as long as the
        // activity.
        ExtendOperationController.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the login controller created in onCreate.
        bindController.onDestroy();
        ExtendOperationController.getInstance().unregister(this);
    }

    /**
     * Clears the parent view's background to transparent, and does nothing when there is no parent
     * view.
     */
    public void cancelOverdraw() {
        if (getParentView() != null) {
            getParentView().setBackgroundColor(getResources().getColor(android.R.color.transparent));
        }
    }

    private void initUI() {
        titleBarCommon.setTitle(R.string.user_safe);
        profileLoginView = findViewById(R.id.ll_profile_login);
        passwordLayout = (RelativeLayout) findViewById(R.id.edit_rl_password);
        logoutAccountLayout = (RelativeLayout) findViewById(R.id.edit_rl_logout_account);
        // Outside the main app the logout row keeps its layout-defined visibility. Inside it, the
        // row shows only for a logged-in user.
        if (AppCommon.isMainApp()) {
            logoutAccountLayout.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
        }
        passwordText = (TextView) findViewById(R.id.edit_et_password);
        qqLayout = (RelativeLayout) findViewById(R.id.edit_rl_qq);
        wechatLayout = (RelativeLayout) findViewById(R.id.edit_rl_wechat);
        sinaLayout = (RelativeLayout) findViewById(R.id.edit_rl_sina);
        phoneLayout = (RelativeLayout) findViewById(R.id.edit_rl_phone);
        emailLayout = (RelativeLayout) findViewById(R.id.edit_rl_email);
        accountSafeLayout = (RelativeLayout) findViewById(R.id.edit_rl_account_safe);
        phoneText = (TextView) findViewById(R.id.edit_et_phone);
        sinaText = (TextView) findViewById(R.id.edit_et_sina);
        qqText = (TextView) findViewById(R.id.edit_et_qq);
        wechatText = (TextView) findViewById(R.id.edit_et_wechat);
        emailText = (TextView) findViewById(R.id.edit_et_email);
        // Both view lists must exist before initLogic runs, because fillBindUi calls selectTab on
        // them.
        initTagViews();
        initBindingTextViews();
        setListener();
    }

    private void setListener() {
        passwordLayout.setOnClickListener(this);
        findViewById(R.id.rl_account_safe).setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        phoneLayout.setOnClickListener(this);
        accountSafeLayout.setOnClickListener(this);
        logoutAccountLayout.setOnClickListener(this);
    }

    private boolean isLoggedIn() {
        // Delegates the login check to UserController using the application context.
        return UserController.getInstance().isLoggedIn(getApplicationContext());
    }


    private void initLogic() {
        try {
            final SocialService socialService = SocialService.getInstance();
            // Prepares the social service with this activity before the rows are filled.
            socialService.prepare(this);
            // fillBindUi runs first to mark the login type; refreshBindings then writes the row
            // texts from the local store.
            fillBindUi();
            refreshBindings();
            // Asks the server only when logged in. The callback posts a LegacyEvent, which
            // onPhoneBindEvent turns into another refreshBindings so the rows are redrawn after
            // the request.
            if (isLoggedIn()) {
                BindingController.getInstance(hostActivity.getApplicationContext())
                        .requestBindInfo(hostActivity.getApplicationContext(),
                                new ActionCallback() {
                                    @Override
                                    public void call() {
                                        EventBus.getDefault().post(new LegacyEvent());
                                    }
                                });
            }
        } catch (Exception e) {
            // Any exception during setup is printed and swallowed, leaving the rows as they were.
            e.printStackTrace();
        }
    }

    /**
     * Fills each row from the local store. Token types 2, 4 and 1 feed the WeChat, QQ and Weibo
     * rows: the account name, "已绑定" when the name is empty, or an empty string when the token has
     * no data. Example: a QQ token with data and an empty name shows "已绑定".
     */
    private void refreshBindings() {
        final UserConfigStore accountDataHelper = UserConfigStore.getInstance(activity);
        // 微信
        Token token = accountData.getToken(2);
        if (token.hasData()) {
            String name = token.name;
            if (!StringUtils.isEmpty(name)) {
                wechatText.setText(name);
            } else {
                wechatText.setText("已绑定");
            }
        } else {
            wechatText.setText("");
        }
        // QQ
        token = accountData.getToken(4);
        if (token.hasData()) {
            String name = token.name;
            if (!StringUtils.isEmpty(name)) {
                qqText.setText(name);
            } else {
                qqText.setText("已绑定");
            }
        } else {
            qqText.setText("");
        }
        // 新浪微博
        token = accountData.getToken(1);
        if (token.hasData()) {
            String name = token.name;
            if (!StringUtils.isEmpty(name)) {
                sinaText.setText(name);
            } else {
                sinaText.setText("已绑定");
            }
        } else {
            sinaText.setText("");
        }
        // 手机号
        String phone = accountData.getPhoneBinding();
        // An empty phone clears the row, so a removed binding no longer shows.
        if (!StringUtils.isEmpty(phone)) {
            phoneText.setText(phone);
        } else {
            phoneText.setText("");
        }
        // 邮箱
        String email = accountDataHelper.getNameEmail();
        // The email row is hidden entirely when no email is stored. The other rows stay visible
        // but blank.
        if (!StringUtils.isEmpty(email)) {
            emailText.setText(email);
            emailLayout.setVisibility(View.VISIBLE);
        } else {
            emailText.setText("");
            emailLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the stored login type string to a tab index, and an unrecognised string falls back to
     * TAB_PHONE. Example: "wechat" gives TAB_WECHAT (1), so the second tag shows and wechatText
     * turns red.
     */
    public void fillBindUi() {
        try {
            if (isLoggedIn()) {
                //已登录
                String loginType = loginInfo.getLoginType();
                String myEmail = accountData.getNameEmail();
                int index = TAB_PHONE;
                if (loginType.equals("sina")) {
                    index = TAB_WEIBO;
                } else if (loginType.equals("qq")) {
                    index = TAB_QQ;
                } else if (loginType.equals("phone")) {
                    index = TAB_PHONE;
                } else if (loginType.equals("wechat")) {
                    index = TAB_WECHAT;
                } else if (loginType.equals("email")) {
                    index = TAB_EMAIL;
                    // Only an email login writes the row text here. refreshBindings, which
                    // initLogic runs next, rewrites the email row anyway.
                    emailText.setText(myEmail);
                }
                selectTab(index);
            } else {
                // Logged out: the login area is hidden only outside the main app, and every tag is
                // hidden.
                if (!AppCommon.isMainApp()) {
                    profileLoginView.setVisibility(View.GONE);
                }
                if (tagViews != null) {
                    for (TextView tagView : tagViews) {
                        tagView.setVisibility(View.GONE);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectTab(final int index) {
        // Expects both lists to be built and in TAB_ order. An index outside 0..4 hides every tag
        // and leaves every row black.
        for (int i = 0; i < tagViews.size(); ++i) {
            final TextView tagView = tagViews.get(i);
            if (i == index) {
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        for (int i = 0; i < bindingTextViews.size(); ++i) {
            final TextView textView = bindingTextViews.get(i);
            if (i == index) {
                ThemeManager.getInstance().setTextColor(textView, R.color.red_b);
            } else {
                ThemeManager.getInstance().setTextColor(textView, R.color.black_b);
            }
        }
    }

    private void initBindingTextViews() {
        if (bindingTextViews == null) {
            // The add order below defines the TAB_ indices. Clearing instead of reallocating keeps
            // the same list if initUI runs again.
            bindingTextViews = new ArrayList<TextView>();
        } else {
            bindingTextViews.clear();
        }
        bindingTextViews.add(qqText);
        bindingTextViews.add(wechatText);
        bindingTextViews.add(sinaText);
        bindingTextViews.add(phoneText);
        bindingTextViews.add(emailText);
    }

    private void initTagViews() {
        if (tagViews == null) {
            tagViews = new ArrayList<TextView>();
        } else {
            tagViews.clear();
        }

        // Ids listed in TAB_ order, matching the rows in initBindingTextViews.
        int[] ids = new int[]{
                R.id.tv_qqlogin_tag,
                R.id.tv_wechatlogin_tag,
                R.id.tv_wecibo_tag,
                R.id.tv_phone_tag,
                R.id.tv_email_tag
        };

        for (int i = 0; i < ids.length; ++i) {
            final TextView tagView = (TextView) findViewById(ids[i]);
            tagViews.add(tagView);
        }
    }


    private void showWeiboExpiredDialog() {
        // Acts only when a Weibo token string exists and the caller flagged expiry. It appends
        // "(授权过期)" to the row, turns it black and offers re-authorization. OK starts Weibo
        // authorization; cancel just closes the dialog.
        Token t = accountData.getToken(1);
        if (t.token != null && tokenExpired) {
            sinaText.setText(sinaText.getText().toString() + "(授权过期)");
            sinaText.setTextColor(getResources().getColor(R.color.black_b));
            final MessageDialog dialog = new MessageDialog(activity, "提示", "微博帐号授权过期，需要重新授权才能分享");
            dialog.setButtonOkText("重新授权");
            dialog.setButtonCancleText("知道了");
            dialog.setOnClickListener(new MessageDialog.MessageDialogListener() {

                @Override
                public void onOk() {
                    authorizeShare(ShareType.SINA);
                }

                @Override
                public void onCancle() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private void unbindWeibo() {
        final Token sinaToken = accountData.getToken(1);
        // No Weibo token data means not bound, so a click starts authorization to bind it.
        if (!sinaToken.hasData()) {
            StatisticsAgent.onEvent(activity, "zhbd-wbzh");
            authorizeShare(ShareType.SINA);
        } else {
            // When Weibo is the current login type, unbinding is refused. An expired token is
            // re-authorized instead, and otherwise a notice explains why.
            if (loginInfo.getLoginType().equals("sina")) {
                if (tokenExpired) {
                    authorizeShare(ShareType.SINA);
                } else {
                    String message;
                    // The message depends on whether Weibo is also the main account.
                    if (accountData.getMainAccount().equals("sina")) {
                        message = "该帐号为悦禾的注册帐号，无法进行解绑哦！";
                    } else {
                        message = "该新浪帐号正在使用中，无法进行解绑哦！";
                    }
                    showDialog(message);
                }
            } else {
                List<MenuItem> list = new ArrayList<MenuItem>();
                // With an expired token the menu has two items, re-authorize at 0 and unbind at 1;
                // otherwise it has only unbind at 0. The listener reads tokenExpired again at
                // selection time.
                if (tokenExpired) {
                    MenuItem reauthorizeItem = new MenuItem();
                    reauthorizeItem.text = "重新授权";
                    list.add(reauthorizeItem);
                }
                MenuItem unbindItem = new MenuItem();
                unbindItem.text = "解除微博帐号绑定";
                list.add(unbindItem);
                BottomMenuDialog menuDialog = new BottomMenuDialog(this, list);
                menuDialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {

                    @Override
                    public void onTextSelected(int index, String text) {
                        if (tokenExpired) {
                            if (index == 0) {
                                authorizeShare(ShareType.SINA);
                            } else if (index == 1) {
                                // In the expired case the unbind goes straight to unbindAccount.
                                // The non-expired case asks through confirmUnbind first.
                                unbindAccount(1, sinaToken);
                                StatisticsAgent.onEvent(activity, "zhbd-wbjb");
                            }
                        } else {
                            if (index == 0) {
                                confirmUnbind(1);
                            }
                        }
                    }
                });
                menuDialog.show();
            }
        }
    }

    private void authorizeShare(ShareType shareType) {
        // Every bind and re-authorization goes through the controller's share dialog, with the
        // false flag passed unchanged.
        bindController.shareWithDialog(shareType, false);
    }

    private void unbindQq() {
        // Follows the Weibo pattern with token type 4 and no expiry branch. With no data it starts
        // QQ authorization, a QQ login refuses the unbind, and otherwise a one-item menu leads to
        // confirmUnbind(4).
        Token token = accountData.getToken(4);
        if (!token.hasData()) {
            StatisticsAgent.onEvent(activity, "zhbd-qqzh");
            authorizeShare(ShareType.QQ_ZONE);
        } else {
            if (loginInfo.getLoginType().equals("qq")) {
                String message;
                if (accountData.getMainAccount().equals("qq")) {
                    message = "该QQ帐号为悦禾的注册帐号，无法进行解绑哦！";
                } else {
                    message = "该QQ帐号正在使用中，无法进行解绑哦！";
                }
                showDialog(message);
            } else {
                List<MenuItem> list = new ArrayList<MenuItem>();
                MenuItem unbindItem = new MenuItem();
                unbindItem.text = "解除QQ帐号绑定";
                list.add(unbindItem);
                BottomMenuDialog menuDialog = new BottomMenuDialog(this, list);
                menuDialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {

                    @Override
                    public void onTextSelected(int index, String text) {
                        if (index == 0) {
                            StatisticsAgent.onEvent(activity, "zhbd-qqjb");
                            confirmUnbind(4);
                        }
                    }
                });
                menuDialog.show();
            }
        }
    }

    private void unbindWechat() {
        // Follows the QQ pattern with token type 2. With no data it starts WeChat authorization, a
        // WeChat login refuses the unbind, and otherwise the menu leads to confirmUnbind(2).
        final Token token = accountData.getToken(2);
        if (!token.hasData()) {
            StatisticsAgent.onEvent(activity, "zhbd-wxzh");
            authorizeShare(ShareType.WX_FRIENDS);
        } else {
            if (loginInfo.getLoginType().equals("wechat")) {
                String message;
                if (accountData.getMainAccount().equals("wechat")) {
                    message = "该微信帐号为悦禾的登陆帐号，无法进行解绑哦！";
                } else {
                    message = "该微信帐号正在使用中，无法进行解绑哦！";
                }
                showDialog(message);
            } else {
                List<MenuItem> list = new ArrayList<MenuItem>();
                MenuItem unbindItem = new MenuItem();
                unbindItem.text = "解除微信帐号绑定";
                list.add(unbindItem);
                BottomMenuDialog menuDialog = new BottomMenuDialog(this, list);
                menuDialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {

                    @Override
                    public void onTextSelected(int index, String text) {
                        if (index == 0) {
                            StatisticsAgent.onEvent(activity, "zhbd-wxjb");
                            confirmUnbind(2);
                        }
                    }
                });
                menuDialog.show();
            }
        }
    }

    private void unbindAccount(final int type, final Token token) {
        // Runs the unbind request in the background behind a progress message, then handles the
        // HttpResult in onFinish.
        AsyncTaskHelper.execute(this, false,
                "正在解除绑定",
                new AsyncTaskHelper.TaskCallback() {

                    @Override
                    public Object onExcute() {
                        String uId;
                        // For type 2 the unionid is sent when it is non-empty; every other case
                        // sends the uid.
                        if (type == 2 && !StringUtils.isEmpty(token.unionid)) {
                            uId = String.valueOf(token.unionid);
                        } else {
                            uId = String.valueOf(token.uid);
                        }
                        return AccountManager.getInstance().unbindToken(
                                activity, type, uId);
                    }

                    @Override
                    public void onFinish(Object obj) {
                        HttpResult res = (HttpResult) obj;
                        // On failure nothing changes and no message is shown. On success the
                        // expiry flag resets, the matching row is blanked, and the local token is
                        // cleared, so later clicks treat the service as unbound.
                        final boolean unbindSuccess = AccountHttpManager.isSuccess(res);
                        if (unbindSuccess) {
                            tokenExpired = false;
                            ToastUtil.show(activity, "解绑成功");
                            if (type == 4) {
                                qqText.setText("");
                            } else if (type == 1) {
                                sinaText.setText("");
                            } else if (type == 2) {
                                wechatText.setText("");
                            }
                            token.clear(activity);
                        }
                    }
                });
    }

    private void confirmUnbind(final int type) {
        // Picks the text by type: 1 is Weibo, the QQ share type's code is QQ, and any other value
        // is worded as WeChat.
        String message;
        if (type == 1) {
            message = "你确定要解除微博帐号绑定吗？";
        } else if (type == ShareType.QQ_ZONE.getShareType()) {
            message = "你确定要解除QQ帐号绑定吗？";
        } else {
            message = "你确定要解除微信帐号绑定吗？";
        }
        final MessageDialog dialog = new MessageDialog(activity, "提示", message);
        dialog.setOnClickListener(new MessageDialog.MessageDialogListener() {

            @Override
            public void onOk() {
                // Re-reads the token for this type at click time, so the unbind uses the current
                // stored token.
                final Token token = accountData.getToken(type);
                unbindAccount(type, token);

            }

            @Override
            public void onCancle() {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void changePassword() {
        // Logged-out users go to login. Logged-in users without a bound phone get a one-button tip
        // instead of the password flow.
        StatisticsAgent.onEvent(this, "zhaq-mm");
        if (isLoggedIn()) {
            final PhoneBindManager manager = PhoneBindManager.getInstance();
            final Context context = getApplicationContext();
            if (manager.isPhoneBound(context)) {
                com.velmefen.seeyou.ui.activity.user.password.PasswordController.getInstance().enterChangePassword(context);
            } else {
                showBindPhoneTip();
            }
        } else {
            // 进入登录页
            LoginActivity.enterActivity(this);
        }
    }

    private void showBindPhoneTip() {
        // One-button notice; the listener does nothing on either button.
        final MessageDialog dialog = new MessageDialog(this, "提示", "请先绑定手机号码哟~");
        dialog.setButtonOkText("好的");
        dialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onOk() {
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.showOneButton();
    }

    /**
     * 更换手机号
     */
    private void showChangePhoneDialog(String phoneNumber) {
        List<MenuItem> list = new ArrayList<MenuItem>();
        MenuItem changePhoneItem = new MenuItem();
        changePhoneItem.text = getString(R.string.txt_change_phone);
        list.add(changePhoneItem);

        BottomMenuDialog menuDialog = new BottomMenuDialog(this, list);
        // A one-item menu where index 0 opens the phone-change web page.
        menuDialog.setOnTextSelectListener(new BottomMenuDialog.OnTextSelectListener() {

            @Override
            public void onTextSelected(int index, String text) {
                if (index == 0) {
                    openChangePhonePage();
                }
            }
        });
        menuDialog.show();
    }

    private void bindPhone() {
        // With no phone bound, opens the bind screen with from set to 0. Otherwise it offers to
        // change the number.
        final String phone = accountData.getPhoneBinding();
        if (StringUtils.isEmpty(phone)) {
            // 还未绑定手机号
            StatisticsAgent.onEvent(activity, "zhbd-sjzh");
            BindUiConfig config = new BindUiConfig();
            config.from = 0;
            BindingPhoneActivity.enterActivity(activity, config);
        } else {
            showChangePhoneDialog(phone);
        }

    }

    private void openChangePhonePage() {
        String url = AccountApiUrl.phoneChange.getUrl();
        // Opens the phone-change endpoint in a web view that takes its title from the loaded page.
        final WebViewParams wvParams = WebViewParams.newBuilder()
                .withUrl(url + "")
                .withUseWebTitle(true)
                .build();
        WebViewActivity.enterActivity(getApplicationContext(), wvParams);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final SocialService socialService = SocialService.getInstance();
        // Forwards results so the social service can complete an authorization started through
        // authorizeShare.
        socialService.onActivityResult(requestCode, resultCode, data);
    }

    public void showDialog(String message) {
        // One-button notice whose OK dismisses it; the refusal paths of the unbind handlers use
        // it.
        final MessageDialog dialog = new MessageDialog(activity, "提示", message);
        dialog.setButtonOkText("知道了");
        dialog.showOneButton();
        dialog.setOnClickListener(new MessageDialog.MessageDialogListener() {

            @Override
            public void onOk() {
                dialog.dismiss();
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.show();
    }

    /**
     * Uses the same type-to-row mapping as refreshBindings and unbindAccount. An empty name
     * becomes "已绑定", and unknown types are ignored.
     */
    public void fillTvName(int type, String name) {
        if (StringUtils.isEmpty(name)) {
            name = "已绑定";
        }
        if (type == 4) {
            qqText.setText(name);
        } else if (type == 1) {
            sinaText.setText(name);
        } else if (type == 2) {
            wechatText.setText(name);
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The account-safe row acts only for logged-out users, sending them to login. A logged-in
        // click does nothing.
        if (id == R.id.rl_account_safe) {
            if (!isLoggedIn()) {
                // 进入登录页
                LoginActivity.enterActivity(this);
            }
        } else if (id == R.id.edit_rl_password) {
            // 修改密码
            changePassword();
        } else if (id == R.id.edit_rl_wechat) {
            // 微信
            unbindWechat();
        } else if (id == R.id.edit_rl_qq) {
            // QQ
            unbindQq();
        } else if (id == R.id.edit_rl_sina) {
            // 新浪微博
            unbindWeibo();
        } else if (id == R.id.edit_rl_phone) {
            // 手机号
            bindPhone();
        } else if (id == R.id.rl_phone_sale_bind) {
            bindPhone();
        } else if (id == R.id.edit_rl_account_safe) {
            AccountSafeActivity.enterActivity(getApplicationContext());
        } else if (id == R.id.edit_rl_logout_account) {
            // The logout row opens the feedback screen with false.
            FeedBackActivity.start(this, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Type 9 events carry a Token, whose name is written to its row on the main thread.
        if (event.type == 9) {
            final Token token = (Token) event.data;
            fillTvName(token.type, token.name);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPhoneBindEvent(LegacyEvent event) {
        // Any LegacyEvent, including the one initLogic posts after requestBindInfo, redraws every
        // row from the store.
        refreshBindings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards resume to the login controller created in onCreate.
        bindController.onResume();
    }

    public static void enterActivity(Context ct, boolean isExpire,Class<UserSafeActivity> cla) {
        Intent intent = new Intent();
        intent.setClass(ct, cla);
        // Adds FLAG_ACTIVITY_NEW_TASK so a non-activity context can start the screen; the caller's
        // isExpire becomes tokenExpired.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExpire", isExpire);
        ct.startActivity(intent);
    }

    /**
     * Builds the same intent as enterActivity but returns it without starting it.
     */
    public static Intent enterIntent(Context ct, boolean isExpire,Class<UserSafeActivity> cla) {
        Intent intent = new Intent();
        intent.setClass(ct, cla);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isExpire", isExpire);
        return intent;
    }
}
