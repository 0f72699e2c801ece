/*
 * Drives a phone-number login screen that switches between SMS-code and password sign-in. Every
 * text change, focus change and country pick funnels into refreshInputState, which enables the
 * login and send-code controls, shows or hides the clear buttons and pushes the current phone and
 * country text into the two login models. Tapping the send-code control validates the number, runs
 * a verification step through SmsLoginModel when needed, sends the code and starts a one-second
 * countdown loop that shares the countingDown flag with updateSmsCountdown. Login requests and
 * account events go to SmsLoginModel or PasswordLoginModel according to isSmsMode. The activity is
 * cached in onCreate, which runs before initView binds the views, and the countdown callbacks and
 * static listeners are released in onDestroy.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.task.SendSmsCodeTask;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper;
import com.velmefen.seeyou.ui.activity.user.login.model.PasswordLoginModel;
import com.velmefen.seeyou.ui.activity.user.login.model.SmsLoginModel;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.DeviceUtils2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

/**
 * One onClick dispatches taps from every clickable view by comparing view ids.
 */
public class LoginTestCAFragment extends PeriodBaseFragment implements View.OnClickListener {
    /** 当前是短信模式还是密码模式 */
    private boolean isSmsMode = true;

    // ============================= 成员变量 开始 ===============================

    private ProtocolView protocolView;
    private ProtocolView bottomProtocolView;

    /**
     * Cached in onCreate and used for toasts, login calls and colour lookups, so those calls rely
     * on onCreate having run first.
     */
    private Activity activity;

    // 验证码登录模块
    SmsLoginModel smsLoginModel;
    // 密码登录模块
    PasswordLoginModel passwordLoginModel;

    // 国家地区代码
    private TextView countryCodeView;
    /** 当前选择的国家代码 */
    private String countryCode = "86";

    // 手机号
    private EditText phoneInput;
    /** 清空手机号的控件 */
    private ImageView clearPhoneButton;
    /** 手机号是否获获取了焦点: true-获取焦点; false-失去焦点 */
    private boolean phoneFocused;

    // 密码
    private EditText passwordInput;
    /** 清空密码的控件 */
    private View clearPasswordButton;
    /** 密码是否获获取了焦点: true-获取焦点; false-失去焦点 */
    private boolean passwordFocused;

    // 验证码
    private EditText smsCodeInput;
    /** 清空短信验证码的控件 */
    private ImageView clearSmsButton;
    /** 验证码是否获获取了焦点: true-获取焦点; false-失去焦点 */
    private boolean smsCodeFocused;

    /**
     * Starts disabled; only refreshInputState turns it on, once the input for the current mode is
     * complete.
     */
    private Button loginButton;

    // 界面切换
    /** 短信登录 模块 */
    private View smsRoot;
    /** 密码登录 模块 */
    private View passwordRoot;
    /** 登录方式切换 */
    private TextView switchModeView;
    /** 忘记密码按钮 */
    private View forgotPasswordView;

    // ============================= 成员变量 结束 ===============================


    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_c_a_sms;
    }

    @Override
    protected void initView(View view) {
        // The base initView runs first, so titleBarCommon exists before it is hidden on the next
        // line.
        super.initView(view);
        titleBarCommon.setVisibility(View.GONE);
        // Runs before initUI, so the helper is set up on the root view before any child view is
        // bound.
        initHelperView(view);

        initUI(view);
    }

    // ==================================== getter 开始 ========================================

    @NotNull
    private String getCountryCodeText(){
        // Returns the displayed text, which gets a "+" prefix when a country is picked, unlike the
        // bare countryCode field.
        return countryCodeView.getText().toString();
    }

    @NotNull
    private String getPasswordText() {
        return passwordInput.getText().toString();
    }

    @NotNull
    private String getPhoneText() {
        // Trims, then strips every space, so the formatted "138 1234 5678" becomes "13812345678";
        // all phone length checks use this spaceless value.
        return phoneInput.getText().toString().trim().replaceAll(" ", "");
    }

    @NotNull
    private String getSmsCodeText() {
        return smsCodeInput.getText().toString();
    }

    // ==================================== getter 结束 ========================================


    private long lastClickTime;
    /**
     * 判断是否是快速连续点击，防止按钮多次重复触发（时间间隔：1000ms 以内）
     *
     * @return true-快速点击；false-其他
     */
    private boolean isRapidClick() {
        long curClickTime = System.currentTimeMillis();
        // The timestamp is updated even when the click counts as rapid, so taps under 1000 ms
        // apart keep being rejected. doLogin and requestSmsCode share lastClickTime, so a login
        // tap within a second also blocks a code request, and the reverse.
        boolean rapid = (curClickTime - lastClickTime) < 1000;
        lastClickTime = curClickTime;
        return rapid;
    }

    private void initUI(View view) {

        // 获取验证码登录模块
        smsLoginModel = new SmsLoginModel();
        // 密码登录模块
        passwordLoginModel = new PasswordLoginModel();

        // 切换登录方式
        switchModeView = view.findViewById(R.id.login_et_password_click);
        switchModeView.setOnClickListener(this);

        // 验证码模块
        passwordRoot = view.findViewById(R.id.ll_root_pwd);
        // Hidden at start to match the isSmsMode default of true.
        passwordRoot.setVisibility(View.GONE);
        smsRoot = view.findViewById(R.id.ll_root_sms);
        countryCodeView = view.findViewById(R.id.tv_new_country_code);
        clearSmsButton = view.findViewById(R.id.iv_login_et_sms);
        clearPasswordButton = view.findViewById(R.id.iv_login_et_pwd);

        clearPhoneButton = view.findViewById(R.id.iv_enter_all_del);
        clearPhoneButton.setOnClickListener(this);

        countryCodeView.setOnClickListener(this);
        clearSmsButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);

        // The controller is given the static LoginActivity.loginListener as its login callback.
        loginViewHelper = new ShareLoginController(getActivity(), view);
        loginViewHelper.setLoginCallback(LoginActivity.loginListener);
        loginViewHelper.initViews(1);


        smsCodeInput = view.findViewById(R.id.login_et_sms);
        passwordInput = view.findViewById(R.id.login_et_password);
        phoneInput = view.findViewById(R.id.login_et_phone);

        // 短信验证码
        TextWatcher smsWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // This watcher is also attached to the password field, so typing a code or a
                // password both refresh the controls.
                refreshInputState();
            }
        };
        // 手机号
        TextWatcher phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Formatting runs inside onTextChanged. The setText call inside formatPhoneNumber
                // re-enters this watcher, and the second pass makes no change because the text is
                // already formatted.
                formatPhoneNumber(s, start, before);
            }

            @Override
            public void afterTextChanged(Editable s) {
                refreshInputState();
            }
        };
        smsCodeInput.addTextChangedListener(smsWatcher);
        // 密码登录处
        passwordInput.addTextChangedListener(smsWatcher);
        phoneInput.addTextChangedListener(phoneWatcher);

        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                phoneFocused = hasFocus;
                refreshInputState();
            }
        });

        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordFocused = hasFocus;
                refreshInputState();
            }
        });

        smsCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                smsCodeFocused = hasFocus;
                refreshInputState();
            }
        });


        loginButton = view.findViewById(R.id.login_btn_by_sms);
        loginButton.setOnClickListener(this);
        // Stays disabled until refreshInputState finds valid input.
        loginButton.setEnabled(false);

        smsCountdownView = view.findViewById(R.id.login_tv_sms);
        smsCountdownView.setOnClickListener(this);

        // 忘记密码
        forgotPasswordView = view.findViewById(R.id.login_tv_pwd);
        forgotPasswordView.setOnClickListener(this);

        // 隐私协议
        protocolView = (ProtocolView) view.findViewById(R.id.protocol_view);
        protocolView.initProtocol();
        bottomProtocolView = (ProtocolView) view.findViewById(R.id.protocol_bottom_view);
        bottomProtocolView.setBottomStyle(true);

        // Must run last because it reads and updates every view bound above. It sets the initial
        // enabled and visible states.
        refreshInputState();
    }

    /**
     * 切换 短信验证码 / 密码 登录方式
     */
    private void toggleLoginMode(){
        isSmsMode = !isSmsMode;
        refreshInputState();
        // The focus flags still describe the field that had focus before the sections swap. Focus
        // moves from the password field to the code field, or the reverse, and stays on the phone
        // field if it had it.
        boolean hasPhone = phoneFocused;
        boolean hasPassword = passwordFocused;
        boolean hasSms = smsCodeFocused;
        if(isSmsMode){
            smsRoot.setVisibility(View.VISIBLE);
            passwordRoot.setVisibility(View.GONE);
            switchModeView.setHint("用密码登录");
            if(hasPassword){
                smsCodeInput.requestFocus();
            }else if(hasPhone){
                phoneInput.requestFocus();
            }

        }else{
            smsRoot.setVisibility(View.GONE);
            passwordRoot.setVisibility(View.VISIBLE);
            switchModeView.setHint("用短信验证码登录");
            if(hasSms){
                passwordInput.requestFocus();
            }else if(hasPhone){
                phoneInput.requestFocus();
            }
        }
    }

    private void refreshInputState(){
        // Measured after spaces are removed, so the separators added by formatPhoneNumber do not
        // count toward the 11 digits.
        int phoneTextLength = getPhoneText().trim().length();
        boolean hasPhoneText = phoneTextLength > 0;
        boolean hasPasswordText = getPasswordText().trim().length() > 0;
        int smsTextLength = getSmsCodeText().trim().length();
        boolean hasSmsText = smsTextLength > 0;

        // 获取输入框数据情况
        if(isSmsMode){
            if (hasPhoneText) {
                boolean phoneNumCorrect = false;
                // Country "86" needs exactly 11 digits; any other code needs at least 5. For
                // example "138 1234 567" gives 10, so the send control is disabled and its text is
                // left unchanged (-1).
                if (countryCode.equals("86")) {
                    if (phoneTextLength == 11) {
                        phoneNumCorrect = true;
                    }

                } else {
                    if (phoneTextLength >= 5) {
                        phoneNumCorrect = true;
                    }
                }
                if (phoneNumCorrect) {
                    // Re-enables the send control, but updateSmsCountdown ignores this while a
                    // countdown is running.
                    updateSmsCountdown(true, 0);
                } else {
                    updateSmsCountdown(false, -1);
                }
            } else {
                updateSmsCountdown(false, -1);
            }
            if(hasSmsText){
                // In SMS mode the code must be exactly 6 characters. In password mode any
                // non-blank password enables login.
                if (smsTextLength == 6) {
                    loginButton.setEnabled(true);
                }else{
                    loginButton.setEnabled(false);
                }
                if(smsCodeFocused){
                    clearSmsButton.setVisibility(View.VISIBLE);
                }else{
                    clearSmsButton.setVisibility(View.GONE);
                }
            }else{
                clearSmsButton.setVisibility(View.GONE);
                loginButton.setEnabled(false);
            }
        }else{
            if(hasPasswordText){
                loginButton.setEnabled(true);
                if(passwordFocused){
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }else{
                    clearPasswordButton.setVisibility(View.GONE);
                }
            }else{
                clearPasswordButton.setVisibility(View.GONE);
                loginButton.setEnabled(false);
            }
        }

        // The clear-phone button appears only while the phone field both has text and has focus.
        if (hasPhoneText) {
            if(phoneFocused){
                clearPhoneButton.setVisibility(View.VISIBLE);
            }else{
                clearPhoneButton.setVisibility(View.GONE);
            }
        } else {
            clearPhoneButton.setVisibility(View.GONE);
        }

        // Filled fields use size 18 and empty ones size 16.
        if (hasPhoneText) {
            phoneInput.setTextSize(18);
        } else {
            phoneInput.setTextSize(16);
        }
        if(hasPasswordText){
            passwordInput.setTextSize(18);
        }else{
            passwordInput.setTextSize(16);
        }

        if(hasSmsText){
            smsCodeInput.setTextSize(18);
        }else{
            smsCodeInput.setTextSize(16);
        }

        syncLoginModels();
    }

    private void syncLoginModels(){
        // Both models receive the spaceless phone number and the displayed country text, including
        // any "+", on every refresh.
        smsLoginModel.updatePhoneInfo(getPhoneText(), getCountryCodeText());

        passwordLoginModel.updatePhoneInfo(getPhoneText(), getCountryCodeText());
    }

    /**
     * 手机号按 3 4 4 位以空格分隔，并修正光标位置
     */
    private void formatPhoneNumber(CharSequence s, int start, int before) {
        // An empty or null value returns at once, leaving a cleared field alone.
        if (s == null || s.length() == 0) return;
        StringBuilder sb = new StringBuilder();
        int index = 0;
        for (int i = 0; i < s.length(); i++) {
            // Spaces survive only at positions 3 and 8; a space anywhere else is dropped, so
            // pasted or misplaced spaces are normalised.
            if (i != 3 && i != 8 && s.charAt(i) == ' ') {
                continue;
            } else {
                char c = s.charAt(i);
                sb.append(c);
                // When the builder reaches length 4 or 9 and the last character is not a space, a
                // space is inserted before it, giving 3-4-4 groups: "13812345678" becomes "138
                // 1234 5678".
                if (sb.length() == 4 || sb.length() == 9) {
                    char checkChar = sb.charAt(sb.length() - 1);
                    if (checkChar != ' ') {
                        sb.insert(sb.length() - 1, ' ');
                    }
                }
            }
        }
        // Unchanged text skips setText, which ends the re-entry from the watcher.
        if (!sb.toString().equals(s.toString())) {
            // Worked case: typing "1381" gives start 3 and before 0. sb is "138 1", sb.charAt(3)
            // is a space, so index is 5, just after the new digit.
            if (start < sb.length() && sb.charAt(start) == ' ') {
                if (before == 0) {
                    index = start + 2;
                } else {
                    index = start;
                }
            } else {
                // For a one-character deletion the cursor stays at start; otherwise it moves one
                // place right.
                if (before == 1) {
                    index = start;
                } else {
                    index = start + 1;
                }
            }
            phoneInput.setText(sb.toString());
            // index can point past the end of the rebuilt text when input was pasted or spaces
            // were dropped, since it is derived only from start, so it is capped at the length.
            phoneInput.setSelection(Math.min(index, sb.length()));
        }

    }

    /**
     * 点击登录按钮，按当前登录方式（短信验证码 / 密码）发起登录
     */
    private void doLogin() {
        // 若没有勾选协议则不允许登录
        if(protocolView.isNotAgreed()){
            // The agreement check comes first, so an unticked box neither records the event nor
            // hides the keyboard.
            return;
        }

        EventTracker.trackEvent("2", "dlycfa_dl");
        DeviceUtils2.hideKeyboard(getActivity());
        // 防止快速连续点击触发登录事件
        if (isRapidClick()) {
            return;
        }

        // The bare countryCode field is passed here, not the "+"-prefixed view text.
        if(isSmsMode){
            // 短信验证码登录
            smsLoginModel.login(activity, getPhoneText(), getSmsCodeText(), countryCode);
        }else{
            // 密码登录
            passwordLoginModel.login(activity, getPhoneText(), getPasswordText(), countryCode);
        }



    }

    private ShareLoginController loginViewHelper;

    private TextView smsCountdownView;

    private void initHelperView(View view) {
        // A null root view skips the helper setup.
        if (view != null) {
            ParentViewHelper parentViewHelper = new ParentViewHelper(view);
            parentViewHelper.setup();
        }
    }

    /**
     * Seconds left in the code countdown. onResult overwrites it and countdownRunnable decrements
     * it.
     */
    private int countdownSeconds = 60;

    /**
     * Each run decrements the counter and reposts itself every countdownMillis while the counter
     * is above zero. At zero it clears countingDown before calling updateSmsCountdown(true, 0),
     * because that call is ignored while countingDown is true.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            countdownSeconds--;
            if (countdownSeconds > 0) {
                countingDown = true;
                updateSmsCountdown(false, countdownSeconds);
                if(smsCountdownView!=null){
                    smsCountdownView.postDelayed(this, countdownMillis);
                }

            } else {
                countingDown = false;
                updateSmsCountdown(true, 0);
            }
        }
    };

    private void startSmsVerification() {
        // The task receives the spaceless phone number and the bare country code as a two-element
        // array.
        SendSmsCodeTask sendSmsCodeTask = new SendSmsCodeTask(getActivity());
        sendSmsCodeTask.setResultHandler(new ResultHandler() {

            @Override
            public void onMessage(String result) {
                super.onMessage(result);

            }



            @Override
            public void onResult(Object data) {
                super.onResult(data);
                // Moves focus to the code field so the user can type the received code straight
                // away.
                smsCodeInput.requestFocus();
                // Only an Integer replaces the countdown. Any other result restarts it from 60.
                if(data instanceof Integer){
                    // 此处返回的是倒计时秒数
                    countdownSeconds = (int) data;
                } else {
                    countdownSeconds = 60;
                }
                // Pre-decrement: a result of 60 shows "重新获取(59s)" at once, then the runnable shows
                // 58 one second later, and so on down to the reset at zero.
                updateSmsCountdown(false, --countdownSeconds);
                // countingDown is set to true on the first tick of countdownRunnable, not here.
                smsCountdownView.postDelayed(countdownRunnable, countdownMillis);
            }
        });
        sendSmsCodeTask.start(new String[]{getPhoneText(), countryCode});

    }

    private void requestSmsCode() {
        // 防止快速连续点击
        if (isRapidClick()) {
            return;
        }
        // Read only after the rapid-click check, so a rejected tap shows no toast.
        String phoneNumber = getPhoneText();
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(activity, " 请输入手机号码哦~");
            return;
        } else if ("86".equals(countryCode) && phoneNumber.length() < 11) {
            ToastUtil.show(activity, "请输入正确的手机号码");
            return;
        }

        // An already verified number sends at once. Otherwise verifyBeforeSend runs and is given
        // startSmsVerification to run afterwards.
        if (smsLoginModel.isVerified()) {
            startSmsVerification();
        } else {
            smsLoginModel.verifyBeforeSend(activity, phoneNumber, countryCode, new Runnable() {
                @Override
                public void run() {
                    startSmsVerification();
                }
            });
        }
    }

    /**
     * With isFinished true the control becomes a clickable red prompt, unless a countdown is
     * running. With false it becomes unclickable and black, and remainingSeconds of -1 keeps the
     * current text while any other value shows the seconds.
     */
    public void updateSmsCountdown(boolean isFinished, int remainingSeconds) {
        // Returns quietly when called before the countdown view has been bound.
        if (smsCountdownView == null) return;
        if (isFinished && countingDown) {
            return;
        }
        if (isFinished) {
            smsCountdownView.setTextColor(activity.getResources().getColor(R.color.red_b));
            smsCountdownView.setClickable(true);
            smsCountdownView.setText("获取短信验证码");
        } else {
            smsCountdownView.setClickable(false);
            if (remainingSeconds != -1) {
                smsCountdownView.setText("重新获取(" + remainingSeconds + "s)");
            }
            smsCountdownView.setTextColor(activity.getResources().getColor(R.color.black_c));
        }

    }

    /** 标记是否正在倒计时 */
    private boolean countingDown = false;
    /**
     * 倒计时每次刷新的间隔，毫秒
     */
    private final int countdownMillis = 1000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached before initView runs, so the click and toast code can use it.
        activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loginViewHelper.unregister();
        // Removes any pending countdown tick so the runnable stops reposting itself after the
        // fragment is destroyed.
        smsCountdownView.removeCallbacks(countdownRunnable);
        // Releases the static listener that CountryCodeActivity holds for the callback registered
        // in onClick.
        CountryCodeActivity.cancelCountryCodeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        loginViewHelper.dismissDialogDelayed();
        // Resets the static flag on ShareLoginController each time the fragment returns to the
        // foreground.
        ShareLoginController.deferredMode = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Both models see every account event. The SMS model is given a callback that sends the
        // code, and the password model gets the password and the bare country code.
        smsLoginModel.handleAccountEvent(event, getPhoneText(), getCountryCodeText(), new Runnable() {
            @Override
            public void run() {
                startSmsVerification();
            }
        });

        passwordLoginModel.handleAccountEvent(activity, event, getPhoneText(), getPasswordText(), countryCode);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_new_country_code) {
            CountryCodeActivity.enterActivity(activity, new CountryCodeCallback() {
                @Override
                public void onSelected(String countryName, String countryCode) {
                    // The view shows "+" and the code, while the field keeps the bare code used
                    // for validation and requests.
                    countryCodeView.setText("+" + countryCode);
                    LoginTestCAFragment.this.countryCode = countryCode;
                    // 弹起键盘
                    if (StringUtils.isEmpty(getPhoneText())) {
                        BindingController.getInstance(AppContextHolder.getContext()).scheduleShowKeyboard();
                    }

                    // Refreshes so the phone length rule for the new country takes effect at once.
                    refreshInputState();
                }
            });
        } else if (id == R.id.iv_enter_all_del) {
            // Clearing fires the phone watcher, which refreshes the controls and hides this
            // button.
            phoneInput.setText("");
        } else if (id == R.id.iv_login_et_sms) {
            smsCodeInput.setText("");
        }else if (id == R.id.login_tv_pwd) {
            DilutionRouter.getInstance().navigate("oblatia:///find/account/phone");
        }else if (id == R.id.iv_login_et_pwd) {
            passwordInput.setText("");
        } else if (id == R.id.login_tv_sms) {
            requestSmsCode();
        } else if (id == R.id.login_btn_by_sms) {
            doLogin();
        }else if (id == R.id.login_et_password_click) {
            // Flips the mode, then swaps the visible section and moves focus.
            toggleLoginMode();
        }

    }


}
