/*
 * Runs the screen where a user binds, or changes, their phone number by entering an SMS
 * verification code and, when the password layout is shown, a password. Callers start it through
 * enterActivity with a BindUiConfig and an optional ResultHandler, which is kept in a static field
 * so it survives the Intent hop. Text watchers keep four filled flags and enable the login button
 * only when the required fields are filled. Tapping resend can run a risk check before the SMS
 * request. Results from the tasks arrive as AccountEvent posts on the main thread; these drive the
 * countdown, the password mode and closing the screen, and the outcome is reported through the
 * static callback.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.velmefen.seeyou.ui.activity.my.myprofile.UserSafeActivity;
import com.velmefen.seeyou.ui.activity.user.task.BindPhoneTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.task.RiskCheckTask;
import com.velmefen.seeyou.ui.activity.user.task.SmsCodeRequest;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.app.common.door.DoorManager;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.TinyWebViewActivity;
import com.oblatia.framework.ui.webview.WebViewParams;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Timer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingByMsgActivity extends PeriodBaseActivity implements View.OnClickListener {
    /**
     * Static so the handler given to enterActivity reaches the new instance; buildIntent
     * overwrites it on every launch (with null for the two-argument form) and onDestroy clears it.
     * It gets onResult("") after a bind, onResult(null) after a skip and onMessage(null) when the
     * user leaves without binding.
     */
    private static  ResultHandler callback;
    private EditText phoneInput;
    private RelativeLayout cardLayout;
    private TextView countryCodeText;
    private Button loginButton;
    private EditText codeInput;
    private EditText passwordInput;
    private Button resendButton;
    private View divider;
    private ImageView eyeIcon;
    private TextView tipText;
    private TextView tipTata;
    private TextView tipHuifu;
    private TextView tipBindPhone;
    private Activity activity;
    /**
     * Dial code as digits without a plus sign, replaced by the country picker and parsed to int
     * before each request.
     */
    private  String  countryCode = "86";
    private Timer timer;
    private RelativeLayout passwordLayout;
    /**
     * Each filled flag records whether its field holds non-blank text; the watchers combine them
     * to decide whether loginButton may be enabled.
     */
    private boolean countryCodeFilled = false;
    private boolean phoneFilled = false;
    private boolean codeFilled = false;
    private boolean passwordFilled = false;
    /**
     * Non-null only while a countdown runs; onFinish sets it back to null so that a later
     * handleTimer can start a new one.
     */
    private ResendTimer resendTimer;
    /**
     * 重发验证码的倒计时秒数
     */
    private int secondsLeft = 0;
    /**
     * 密码模式 0 = 不需要，1 = 需要
     */
    private int passwordMode = 0;
    /**
     * 密码是否必填
     */
    private boolean passwordRequired = false;
    /**
     * 密码的输入是否可见
     */
    private boolean passwordVisible = false;
    private boolean isChangePhone;// 是否换绑手机
    /**
     * 是否点击过跳过按钮
     */
    private boolean skipRequested;
    /**
     * 是否请求了验证码
     */
    private boolean smsRequested;
    /**
     * Read from the "config" extra in getIntentData, with a default instance when the extra is
     * absent; onCreate reads it before initTitle and refreshViews.
     */
    private BindUiConfig config;
    /**
     * 监听国家码
     */
    private TextWatcher countryWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank country text disables login; otherwise login is enabled only when the other
            // fields are filled, and the password counts only when passwordRequired is set.
            if(s.toString().trim().length() != 0){
                countryCodeFilled = true;
                if (passwordRequired) {
                    if(phoneFilled && passwordFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    if(phoneFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                }
            }else {
                countryCodeFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };
    /**
     * 监听手机号码是否修改
     */
    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if(s.toString().trim().length() != 0){
                phoneFilled = true;
                // Typing a number re-enables resend only when a country is set and no countdown is
                // running, so an active countdown keeps the button disabled.
                if(countryCodeFilled && secondsLeft == 0){
                    setResendEnabled(true);
                }
                if (passwordRequired) {
                    if(countryCodeFilled && passwordFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    if(countryCodeFilled && codeFilled) {
                        loginButton.setEnabled(true);
                    }
                }
            }else {
                // Clearing the number disables both login and resend, since neither request can go
                // out without it.
                phoneFilled = false;
                loginButton.setEnabled(false);
                setResendEnabled(false);
            }
        }
    };
    /**
     * 监听手机验证码
     */
    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ThemeManager.getInstance();
            if(s.toString().trim().length() != 0){
                codeFilled = true;
                if (passwordRequired) {
                    if(countryCodeFilled && passwordFilled && phoneFilled) {
                        loginButton.setEnabled(true);
                    }
                } else {
                    if(countryCodeFilled && phoneFilled) {
                        loginButton.setEnabled(true);
                    }
                }
            }else {
                codeFilled = false;
                loginButton.setEnabled(false);
            }
        }
    };
    /**
     * 监听密码
     */
    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            ThemeManager.getInstance();
            // Unlike the other watchers, this one checks the other three flags without looking at
            // passwordRequired.
            if(s.toString().trim().length() != 0){
                passwordFilled = true;
                if(countryCodeFilled && codeFilled && phoneFilled) {
                    loginButton.setEnabled(true);
                }
            }else {
                passwordFilled = false;
                loginButton.setEnabled(false);
            }

        }
    };

    public static void enterActivity(Context context, BindUiConfig config){
        context.startActivity(buildIntent(context, config, null));
    }
    public static void enterActivity(Context context, BindUiConfig config, ResultHandler callback){
        context.startActivity(buildIntent(context, config, callback));
    }
    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers pass a non-Activity context, such as the application
     * context, to startActivity.
     */
    private static Intent buildIntent(Context context, BindUiConfig config, ResultHandler callback){
        Intent intent = new Intent();
        intent.setClass(context, BindingByMsgActivity.class);
        intent.putExtra("config",config);
        BindingByMsgActivity.callback = callback;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    /**
     * Counts down the resend wait; the displayed seconds come from secondsLeft rather than
     * millisUntilFinished, so the label follows whatever value handleTimer last stored.
     */
    class ResendTimer extends CountDownTimer {
        public ResendTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            setResendEnabled(true);
            resendTimer = null;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Keeps resend disabled during the countdown even if a watcher enabled it in the
            // meantime.
            if(resendButton.isEnabled()){
                setResendEnabled(false);
            }
            secondsLeft--;
            if (secondsLeft <= 0) {
                resendButton.setText("重新获取");
                setResendEnabled(true);
            } else {
                resendButton.setText(getResources().getString(R.string.txt_send_sms_again, secondsLeft));
            }
        }
    }
    /**
     * Cancels the java.util.Timer in the timer field if one is set; the resend countdown lives
     * separately in resendTimer.
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Reads the code from codeInput, the number from phoneInput and the password from
     * passwordInput, then stops if validateInput rejects them. Otherwise it fills a BindPhoneTask
     * and starts it; the outcome comes back through onAccountEvent rather than a return value.
     */
    private void submitBinding() {
        String userId = codeInput.getText().toString();
        String nickname = phoneInput.getText().toString();
        String authToken = passwordInput.getText().toString();
        if (validateInput(userId, authToken)) { // 校验用户输入
            return;
        }
        // 绑定数据
        int countryCode = Integer.parseInt(this.countryCode);
        boolean permission = config.isDoubleValidate;
        BindPhoneTask task = new BindPhoneTask(this);
        task.tokenBind = isChangePhone;
        task.male = permission;
        task.nickname = nickname;
        task.code = countryCode;
        task.openId = userId;
        task.refreshToken = config.ticket;
        task.authToken = authToken;
        task.birthYear = passwordMode;
        task.start(new String[0]);
    }

    /**
     * Leaving after a code was requested asks for confirmation first, because the SMS may still be
     * on its way. "返回" reports onMessage(null) and finishes, while "等待" only dismisses the dialog
     * and keeps the screen open.
     */
    private void closeWithCallback() {
        try {
            DeviceUtils2.hideKeyboard(this);
            if (smsRequested) {
                // 给个警告提示框，提醒用户可能短信延迟等问题，让用户等待重试再返回
                MessageDialog dialog = new MessageDialog(this, "提示", "验证码短信可能略有延迟，确定返回并重新开始？");
                dialog.setOkText("返回");
                dialog.setCancelText("等待");
                dialog.setListener(new MessageDialog.MessageDialogListener() {
                    @Override
                    public void onOk() {
                        dialog.dismiss();
                        if(callback != null){
                            callback.onMessage(null);
                        }
                        finish();
                    }

                    @Override
                    public void onCancle() {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                // A skip is reported through onResult(null) and a plain exit through
                // onMessage(null), so the caller can tell the two apart.
                if (skipRequested && callback != null) {
                    // 通知使用端
                    callback.onResult(null);
                } else if (callback != null) {
                    callback.onMessage(null);
                }
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when the input is rejected, after showing a toast that names the problem. The
     * code must be non-empty and pass CheckUtil.isVerifyCode, and the password is checked only
     * when passwordRequired is set.
     */
    private boolean validateInput(String userId, String authToken) {
        if (StringUtils.isEmpty(userId)) {
            ToastUtil.show(activity, "请输入手机接收到的验证码~");
            return true;
        } else if (!CheckUtil.isVerifyCode(userId)) {
            ToastUtil.show(activity, "验证码有误~");
            return true;
        }
        if (passwordRequired) {
            if (StringUtils.isEmpty(authToken)) {
                ToastUtil.show(activity, "请输入密码~");
                return true;
            } else if (authToken.length() < 6 || authToken.length() > 16) {
                ToastUtil.show(activity, "密码为6-16位");
                return true;
            } else if(StringUtils.containsBlank(authToken)){
                ToastUtil.show(activity, "密码中不能含有空格或回车哦~");
                return true;
            } else if(!StringUtils.isLetterAndDigit(authToken)){
                ToastUtil.show(activity, "请使用数字+字母的形式，提高密码安全性哦~");
                return true;
            }
        }
        return false;
    }

    /**
     * Stores the wait and updates the button at once. For example, handleTimer(60) shows the
     * formatted 60-second label, disables resend and starts a 60000 ms timer ticking every 1000
     * ms.
     */
    private void handleTimer(int timer) {
        secondsLeft = timer;
        if (secondsLeft <= 0) {
            setResendEnabled(true);
        } else {
            resendButton.setText(getResources().getString(R.string.txt_send_sms_again, secondsLeft));
            setResendEnabled(false);
        }
        // A countdown already running keeps its original end time; only secondsLeft, and so the
        // label, takes the new value.
        if (resendTimer == null) {
            resendTimer = new ResendTimer(secondsLeft * 1000, 1000);
            resendTimer.start();
        }
    }

    /**
     * Shows or hides the password row to match passwordMode, so that passwordRequired agrees with
     * what the user can see, then starts the resend countdown with the given seconds.
     */
    private void applyMode(int timer) {
        try {
            int mode = passwordMode;
            if (mode == 0) {
                passwordRequired = false;
                passwordLayout.setVisibility(View.GONE);
            } else if (mode == 1) {
                passwordRequired = true;
                passwordLayout.setVisibility(View.VISIBLE);
            }
            handleTimer(timer);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The dialog cannot be dismissed by tapping outside or pressing back. Its single button closes
     * this screen and opens UserSafeActivity.
     */
    private void showPhoneChangedDialog() {
        MessageDialog dialog = new MessageDialog(this, "绑定手机号修改成功", "您可以通过新手机号登录悦享，旧手机号将会失效");
        dialog.setCancelable(false);
        dialog.setListener(new MessageDialog.MessageDialogListener() {

            @Override
            public void onOk() {
                finish();
                UserSafeActivity.enterActivity(activity,false,UserSafeActivity.class);
            }

            @Override
            public void onCancle() {

            }
        });
        dialog.showOneButton();
    }
    /**
     * Watchers are attached before the default country text is set, so setting that text runs
     * countryWatcher and marks the country as filled from the start.
     */
    private void setListener(){
        cardLayout.setOnClickListener(this);
        phoneInput.addTextChangedListener(phoneWatcher);
        countryCodeText.addTextChangedListener(countryWatcher);
        codeInput.addTextChangedListener(codeWatcher);
        passwordInput.addTextChangedListener(passwordWatcher);
        loginButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);
        // 默认国家
        countryCodeText.setText("中国(+86)");
        eyeIcon.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if(vid == R.id.ivLook){
            // Toggles between a visible and a masked password and swaps the eye icon to match.
            if (!passwordVisible) {
                passwordVisible = true;
                passwordInput.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                ThemeManager.getInstance().setImageResource(eyeIcon, R.drawable.tel_secret_up);
            } else {
                // 隐藏密码
                passwordVisible = false;
                passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                ThemeManager.getInstance().setImageResource(eyeIcon, R.drawable.tel_secret);
            }
            // 将光标移到末尾
            int pos = passwordInput.getText().toString().length();
            passwordInput.setSelection(pos);
        }else if(vid == R.id.edit_btn_login){
            // Taps on a disabled login button do nothing, so submitBinding runs only when the
            // watchers have accepted every required field.
            if (!loginButton.isEnabled())
                return;
            submitBinding(); // 执行绑定动作
        }else if(vid == R.id.edit_rl_card){
            // 国家选择
            CountryCodeActivity.enterActivity(activity,new CountryCodeCallback() {
                @Override
                public void onCountrySelected(String desc, String code) {
                    countryCode = code;
                    countryCodeText.setText(desc + "(+" + code + ")");
                    if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                        BindingController.getInstance(AppContextHolder.getContext()).scheduleShowKeyboard();
                    }
                }
            });
        }else if(vid == R.id.btn_afresh){
            // Checked here as well as in sendVerifyCode, so that the risk check is never started
            // without a number.
            if(StringUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtil.show(this, " 请输入手机号码哦~");
                return;
            }
            // When the "secure_image_click" door is open, a risk check decides whether the user
            // must first pass a web check before the SMS is sent.
            if (DoorHelper.isOpen(context, "secure_image_click")) {
                RiskCheckTask riskCheckTask = new RiskCheckTask(this);
                riskCheckTask.setCallback(new ResultHandler(){
                    @Override
                    public void onMessage(String message) {
                        super.onMessage(message);
                        ToastUtil.show(BindingByMsgActivity.this,"请求异常，请稍后重试！");
                    }
                    @Override
                    public void onResult(Object result) {
                        super.onResult(result);
                        // The check's result is expected to be a Boolean; true opens the
                        // validation panel page, false sends the code straight away.
                        Boolean isNeedCaptch =  (Boolean)result;
                        if (isNeedCaptch.booleanValue()) {
                            // 在线获取验证码
                            TinyWebViewActivity.enterActivity(BindingByMsgActivity.this, WebViewParams.newBuilder().withUrl(AccountApiUrl.validatePanel.getUrl() + "?type=from_bindphone").withShowTitleBar(false).withIsImmersive(true).withIgnoreNight(true).build());
                        }  else {
                            // 在本地发送验证码
                            sendVerifyCode("");
                        }
                    }
                });
                // The typed phone number is the only argument passed to the risk check.
                riskCheckTask.start(new String[]{phoneInput.getText().toString()});
            } else {
                sendVerifyCode("");
            }
        }
    }
    /**
     * Checks country, number and network in that order and shows a toast for the first failure.
     * Only then does it build the SMS request; token is passed as the task's sole argument, and
     * every call here passes "".
     */
    private void sendVerifyCode(String token) {
        String phoneNumber = phoneInput.getText().toString();
        String countryCode = this.countryCode;
        if(StringUtils.isEmpty(countryCode)) {
            ToastUtil.show(this, " 请选择国家区号哦~");
            return;
        }
        if (StringUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(this, " 请输入电话号码哦~");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {// 请检查网络连接
            ToastUtil.show(this, "网络连接失败，请检查网络~");
            return;
        }
        int code = Integer.parseInt(countryCode);
        // Set before the request starts so that leaving the screen from now on asks for
        // confirmation; events 10, 11 and 13 clear it.
        smsRequested = true;
        SmsCodeRequest request = new SmsCodeRequest(this);
        request.isChangePhone = isChangePhone;
        request.phone = phoneNumber;
        request.countryCode = code;
        request.ticket = config.ticket;
        request.start(new String[]{token});
    }

    /**
     * The order matters: getIntentData must fill config before initTitle and refreshViews read it,
     * and bindViews must assign the views before refreshViews and setListener use them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        getIntentData();
        initTitle();
        bindViews();
        refreshViews();
        setListener();
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_bindingphone;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceUtils2.hideKeyboard(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Clearing the static callback keeps later launches from reaching a handler left over from
     * this screen; the country picker listener is dropped too.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        callback = null;
        CountryCodeActivity.cancelCountryCodeListener();
    }

    /**
     * Delivered on the main thread, so the views can be touched directly. Types 10 and 11 end a
     * successful flow, type 12 carries the resend wait in data["time"], type 13 only clears
     * smsRequested, and type 15 follows a passed web check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 10) {
            //绑定结果
            smsRequested = false;
            if (callback != null)
                callback.onResult("");
            finish();
        } else if (event.type == 11) {
            smsRequested = false;
            showPhoneChangedDialog();
        } else if (event.type == 12) {
            // The data is cast to a map and "time" is unboxed to an int, which then goes to
            // applyMode.
            HashMap<String, Object> datas = (HashMap<String, Object>) event.data;
            int time = (int) datas.get("time");
            applyMode(time);
        } else if (event.type == 13) {
            smsRequested = false;
        } else if (event.type == 15) { // 验证码成功
            // Closes the activity that hosts the top web view, if there is one, and then sends the
            // SMS that the check was guarding.
            FrameLayout webView = ProtocolUIManager.getInstance().getTopWebView();
            if (webView != null && webView.getContext() instanceof Activity) {
                ((Activity) webView.getContext()).finish();
            }
            sendVerifyCode("");
        }
    }
    /**
     * Does not call super, so leaving goes through closeWithCallback; when the user chooses to
     * wait, back press keeps the screen open.
     */
    @Override
    public void onBackPressed() {
        cancelTimer();
        closeWithCallback();
    }
    private void initTitle() {
        titleBarCommon.setTitle("手机绑定");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithCallback();
            }
        });
        // Skip is offered only when config.from is 3 and the status for the matching login type is
        // 0: loginType 1 uses the first bind status and loginType 2 the second.
        boolean canSkip = false;
        if (config.from == 3){
            Context mContext = getApplicationContext();
            int sFlag = DoorManager.getInstance().getFirstBindStatus(mContext);
            int qFlag = DoorManager.getInstance().getSecondBindStatus(mContext);
            canSkip = (config.loginType == 1 && sFlag == 0) || (config.loginType == 2 && qFlag == 0);
        }
        if (canSkip) {
            titleBarCommon.setRightText("跳过").setRightTextListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    skipRequested = true;
                    closeWithCallback();
                }
            });
        }
    }
    /**
     * Without the extra, a default BindUiConfig is used; isChangePhone is copied from it and later
     * passed to both the SMS and bind requests.
     */
    private void getIntentData(){
        Intent intent = this.getIntent();
        if (intent != null) {
            config = (BindUiConfig) intent.getSerializableExtra("config");
            if (config == null) {
                config = new BindUiConfig();
            }
            isChangePhone = config.isChangePhone;
        }
    }
    /**
     * config.type controls the upper tip and divider, and config.from chooses which tip texts are
     * shown and what they say.
     */
    private void refreshViews(){
        if (config.type == 0) {
            tipText.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        } else {
            tipText.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }
        if (config.from == 0 || config.from == 3 || config.from == 8){
            tipTata.setVisibility(View.VISIBLE);
            tipHuifu.setVisibility(View.GONE);
            tipBindPhone.setVisibility(View.GONE);
        }else if (config.from == 4){
            tipTata.setVisibility(View.GONE);
            tipHuifu.setVisibility(View.GONE);
            tipBindPhone.setVisibility(View.VISIBLE);
        } else if (config.from == 5){
            tipTata.setVisibility(View.VISIBLE);
            tipHuifu.setVisibility(View.VISIBLE);
            tipBindPhone.setVisibility(View.GONE);
        }else if (config.from == 7){
            tipHuifu.setText("需要先绑定手机才能提取现金哦~");
            tipTata.setText("绑定手机号码可提升帐号安全性，提现时将会进行验证。您的个人隐私将被保护，请放心绑定。");
            tipTata.setVisibility(View.VISIBLE);
            tipHuifu.setVisibility(View.VISIBLE);
            tipBindPhone.setVisibility(View.GONE);
        } else {
            tipHuifu.setText("需要先绑定手机才能发帖回复哦~");
            tipTata.setVisibility(View.VISIBLE);
            tipHuifu.setVisibility(View.VISIBLE);
            tipBindPhone.setVisibility(View.GONE);
        }

        // Runs after every branch above, so tipTata ends up hidden whatever config.from is.
        tipTata.setVisibility(View.GONE);
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // 显示键盘
        BindingController.getInstance(activity).scheduleShowKeyboard();
        // Focus is requested 500 ms later, after the layout has settled, so the number field gets
        // the keyboard.
        phoneInput.postDelayed(new Runnable() {
            public void run() {
                phoneInput.setFocusable(true);
                phoneInput.setFocusableInTouchMode(true);
                phoneInput.requestFocus();
            }
        }, 500);
    }

    /**
     * The login button starts disabled; the watchers enable it once the required fields are
     * filled.
     */
    private void bindViews(){
        cardLayout = (RelativeLayout) findViewById(R.id.edit_rl_card);
        loginButton = (Button) findViewById(R.id.edit_btn_login);
        loginButton.setEnabled(false);
        phoneInput = (EditText) findViewById(R.id.ed_phone);
        countryCodeText = (TextView) findViewById(R.id.tv_country_code);
        passwordLayout = (RelativeLayout) findViewById(R.id.rl_password);
        eyeIcon = (ImageView) findViewById(R.id.ivLook);
        tipText = (TextView) findViewById(R.id.tvTxt);
        divider = findViewById(R.id.line);
        resendButton = (Button) findViewById(R.id.btn_afresh);
        codeInput = (EditText) findViewById(R.id.ed_code);
        passwordInput = (EditText) findViewById(R.id.ed_password);
        tipTata = (TextView) findViewById(R.id.tv_bindphone__tata_tip);
        tipHuifu = (TextView) findViewById(R.id.tv_bindphone__tata_tip_huifu);
        tipBindPhone = (TextView) findViewById(R.id.tv_bindphone_tip);
    }
    /**
     * The null check covers calls made before bindViews has assigned resendButton.
     */
    private void setResendEnabled(boolean isReset) {
        if (resendButton != null) {
            resendButton.setEnabled(isReset);
        }
    }
}
