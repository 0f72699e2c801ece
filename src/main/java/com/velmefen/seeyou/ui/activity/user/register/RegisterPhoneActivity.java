/*
 * Phone-number registration screen. The user keeps the default country code 86 or picks another
 * through CountryCodeActivity, then types a phone number. Two TextWatchers enable the login button
 * only while both the country label and the phone text are non-blank. On a button press, if the
 * "secure_image_click" door is open, RiskCheckTask runs first. A risky result opens a verification
 * web panel, and the code request happens later, when an AccountEvent of type 14 arrives;
 * otherwise PhoneCodeTask runs and, on success, opens RegisterPhoneCodeActivity with the returned
 * stage. The screen also offers one-key SSO and closes on a successful LoginEvent.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.task.PhoneCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.task.RiskCheckTask;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.TinyWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */
public class RegisterPhoneActivity extends PeriodBaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterPhoneActivity";
    /**
     * Set by countryCodeWatcher; the button is enabled only while this and phoneFilled are both
     * true.
     */
    private boolean countryCodeFilled = false;
    /**
     * Set by phoneWatcher; paired with countryCodeFilled.
     */
    private boolean phoneFilled = false;
    private int loginType;// 用户类型
    private int loginMode;// 第三方登录类型

    /**
     * Assigned to this in onCreate, before any listener is wired; used as the context for starting
     * screens and building dialogs.
     */
    public Activity mContext;

    private Button loginButton;
    private EditText phoneEdit;
    private RelativeLayout cardLayout;
    private TextView countryCodeView;
    private LinearLayout linearContainer;

    private ShareLoginController loginController;
    private boolean closedByUser; //用户按返回键或按返回按钮关闭页面
    /**
     * Digits only, without "+"; replaced by the country picker callback and parsed with
     * Integer.parseInt in requestPhoneCode.
     */
    private String countryCode = "86"; //预设值
    /**
     * Makes the "zc-srsjh" event fire at most once per screen instance.
     */
    private boolean firstPhoneInput = true;

    /**
     * Starts the screen with the given context and adds no intent flags.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, RegisterPhoneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_register_phone;
    }

    /**
     * Must run before setListener, which uses the views found here. The login button starts
     * disabled until both watchers see text.
     */
    public void initUI() {
        linearContainer = (LinearLayout) findViewById(R.id.linearContainer);

        cardLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
        phoneEdit = (EditText) findViewById(R.id.ed_phone_code);
        countryCodeView = (TextView) findViewById(R.id.tv_country_code);
        loginButton = (Button) findViewById(R.id.edit_btn_login);
        loginButton.setEnabled(false);
        ProtocolPrivacyHighlightTextView pprhTextView = (ProtocolPrivacyHighlightTextView) findViewById(R.id.ppht_text_view);
        pprhTextView.setFrontTxt4AllChannels("点击登录即表示同意");
    }

    /**
     * Handles three views: the country card, the login button and the one-key SSO icon.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_rl_card) {
            StatisticsAgent.onEvent(getApplicationContext(), "zc-dq");
            // The callback shows "name(+code)", stores the code for requestPhoneCode, and
            // schedules the keyboard only when the phone field is still empty.
            CountryCodeActivity.enterActivity(mContext, new CountryCodeCallback() {
                @Override
                public void onCountrySelected(String countryName, String countryCode) {
                    countryCodeView.setText(countryName + "(+" + countryCode + ")");
                    RegisterPhoneActivity.this.countryCode = countryCode;

                    String phoneCode = phoneEdit.getText().toString();
                    if (StringUtils.isEmpty(phoneCode)) {
                        BindingController.getInstance(AppContextHolder.getContext()).scheduleShowKeyboard();
                    }
                }
            });
        } else if (id == R.id.edit_btn_login) {
            LoginTracker.trackCheckLogin(4);
            // When this door is closed, the code is requested at once with no risk check.
            if (DoorHelper.isOpen(context, "secure_image_click")) { // 检测是否开启验证码功能
                RiskCheckTask riskCheckTask = new RiskCheckTask(this);
                riskCheckTask.setResultHandler(new ResultHandler() {
                    @Override
                    public void onMessage(String message) {
                        super.onMessage(message);
                        ToastUtil.show(RegisterPhoneActivity.this, "请求异常，请稍后重试！");
                    }

                    @Override
                    public void onResult(Object result) {
                        super.onResult(result);
                        // The result is unboxed as a Boolean. True opens the verification panel
                        // with type=from_register; false requests the code right away.
                        boolean isRisk = (Boolean) result;
                        if (isRisk) { // 开启验证码
                            TinyWebViewActivity.enterActivity(RegisterPhoneActivity.this, WebViewParams.newBuilder()
                                    .withUrl(AccountApiUrl.validatePanel.getUrl() + "?type=from_register")
                                    .withShowTitleBar(false)
                                    .withIsImmersive(true)
                                    .withIgnoreNight(true)
                                    .build());
                        } else { // 直接进行获取验证码
                            requestPhoneCode();
                        }
                    }
                });
                // The risk check gets the raw phone text only, without the country code.
                riskCheckTask.start(new String[]{
                        phoneEdit.getText().toString()
                });
            } else {
                requestPhoneCode();
            }
        } else if (id == R.id.login_iv_sso) {
            StatisticsAgent.onEvent(getApplicationContext(), "zc-sjyjdl");
            // Starts one-key login through the SSO manager.
            CmccSsoManager.getInstance().oneKeyLogin(this);
        }
    }

    /**
     * 请求手机验证码
     */
    private void requestPhoneCode() {
        try {
            StatisticsAgent.onEvent(getApplicationContext(), "zc-zc");
            final String phone = phoneEdit.getText().toString();
            // Local copy of the field; the callback below uses the values read at request time.
            final String countryCode = this.countryCode;

            if (StringUtils.isEmpty(countryCode)) {
                ToastUtil.show(this, " 请选择国家区号哦~");
                return;
            }
            if (StringUtils.isEmpty(phone)) {
                ToastUtil.show(this, " 请输入手机号码哦~");
                return;
            }

            LoginController.getInstance().accountName = phone;

            final int country_code = Integer.parseInt(countryCode);
            PhoneCodeTask task = new PhoneCodeTask(this);
            // The same 2 is passed to RegisterPhoneCodeActivity as its last argument.
            task.setParams(2, phone, country_code);
            task.setResultHandler(new ResultHandler() {
                @Override
                public void onResult(Object result) {
                    // The Integer stage from the task is forwarded with the phone and the parsed
                    // country code.
                    int stage = (Integer) result;
                    RegisterPhoneCodeActivity.enterActivity(mContext, phone, stage, country_code, 2);
                }

                @Override
                public void onMessage(String message) {
                    // Server messages are shown in a dialog whose OK closes this screen.
                    showDialogError(message);
                }
            });
            // The real inputs come from setParams; the start argument is only a single empty
            // string.
            task.start(new String[]{""});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 14 closes the activity that hosts the top protocol web view, if any, then requests the
     * phone code, the step a risky check result skipped. Other types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        switch (event.type) {
            case 14:
                // 关闭浮层
                FrameLayout topWebView = ProtocolUIManager.getInstance().getTopWebView();
                if (topWebView != null) {
                    // finish is called only when the web view's context is an Activity.
                    if (topWebView.getContext() instanceof Activity) {
                        ((Activity) topWebView.getContext()).finish();
                    }
                }

                // 请求验证码
                requestPhoneCode();
                break;
            default:
                break;
        }
    }

    /**
     * Sets the title and hides the right button. The back button marks the close as
     * user-initiated, finishes, then logs "zc-fh".
     */
    private void initTitle() {
        this.titleBarCommon.setTitle(R.string.register);
        DoorHelper.isOpen(context, "email_register");
        this.titleBarCommon.setRightButtonRes(-1);
        this.titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedByUser = true;
                finish();
                StatisticsAgent.onEvent(getApplicationContext(), "zc-fh");
            }
        });
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // A successful login elsewhere closes this screen; a null event is ignored and exceptions
        // are only printed.
        try {
            if (null != event && event.isSuccess()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the social login SDK receives its callbacks.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Marks the close as user-initiated, same as the title back button.
        closedByUser = true;
        finish();
    }

    /**
     * The order matters: mContext is set first; initUI must precede setListener, whose view fields
     * would otherwise be null; and the SSO manager is initialised before setListener hides its
     * views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        loginType = com.velmefen.seeyou.ui.activity.user.controller.UserController.getInstance().getUserType(this);
        loginMode = com.velmefen.seeyou.ui.activity.user.controller.UserController.getInstance().getLoginMode(this);

        CmccSsoManager.getInstance().init(); // 初始化一键登录
        initTitle();
        initUI();
        setListener();

        SocialService.getInstance().prepare(this);


        loginController = new ShareLoginController(this);
        // Passes 2 here, where the email screen passes 3.
        loginController.initViews(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the controller created in onCreate.
        loginController.unregister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from the code or web screens.
        loginController.dismissDialogDelayed();
    }

    /**
     * 添加监听
     */
    public void setListener() {
        cardLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
        //监听国家编号
        countryCodeView.addTextChangedListener(countryCodeWatcher);
        // Trace: "中国(+86)" is non-blank, so countryCodeFilled becomes true; phoneFilled is still
        // false, so the button stays disabled; the text does not start with "86", so nothing is
        // deleted.
        countryCodeView.setText("中国(+86)");

        phoneEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        final View ssoIV = findViewById(R.id.login_iv_sso);
        final View ssoTxt = findViewById(R.id.tv_login_sso);
        ssoIV.setOnClickListener(this);
        // The icon and its label are handed over together so the manager can hide both.
        CmccSsoManager.getInstance().hideOneKeyViews(ssoIV, ssoTxt);
    }

    /**
     * 国家编号
     */
    TextWatcher countryCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            String ccAfterStr = editable.toString();
            if (ccAfterStr.trim().length() != 0) {
                countryCodeFilled = true;
                if (phoneFilled) {
                    loginButton.setEnabled(true);
                }
                // Strips a leading "86" in place, e.g. "86xyz" becomes "xyz"; picker labels begin
                // with a name, so they are not touched.
                if (ccAfterStr.startsWith("86")) {
                    editable.delete(0, 2);
                }
            } else {
                countryCodeFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * 手机号码
     */
    TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            if (!CheckUtil.isNull(String.valueOf(charSequence))) {
                int lenth = String.valueOf(charSequence).length();
                // Fires only when the length is exactly 11 on the first occasion; deleting a digit
                // and retyping it does not fire again.
                if (lenth == 11 && firstPhoneInput) {
                    firstPhoneInput = false;
                    // 统计，用户输入了手机号
                    StatisticsAgent.onEvent(getApplicationContext(), "zc-srsjh");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Whitespace-only input counts as empty and disables the button.
            if (editable.toString().trim().length() != 0) {
                phoneFilled = true;
                if (countryCodeFilled) {
                    loginButton.setEnabled(true);
                }
            } else {
                phoneFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };

    /**
     * OK, labelled "去登录", finishes this screen; the cancel callback is empty, so cancelling keeps
     * the user here.
     */
    public void showDialogError(String msg) {
        MessageDialog messageDialog = new MessageDialog(mContext, "提示", msg);
        messageDialog.setOnClickListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onOk() {
                finish();
            }

            @Override
            public void onCancle() {
            }
        });
        messageDialog.setButtonCancelText("取消");
        messageDialog.setButtonOkText("去登录");
        messageDialog.show();
    }
}
