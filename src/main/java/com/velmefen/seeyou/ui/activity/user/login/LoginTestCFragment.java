/*
 * Drives the SMS-code login screen: the user picks a country code, types a phone number, asks for
 * a code and submits it. A code request normally runs LoginTask2 first to check the account. If
 * the result asks for security verification, the verifyUri route opens instead. A later
 * AccountEvent of type 17 saves the current inputs, sets suspicious and sends the code directly.
 * While the inputs still match the saved ones, further requests skip the account check. Sending a
 * code starts a one-second countdown in countdownRunnable that keeps the send link disabled.
 * Submitting runs LoginTask with the phone, code, country code and the token from the last account
 * check.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.model.LoginResult;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask2;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.task.SendSmsCodeTask;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.listener.CountryCodeCallback;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginTestCFragment extends PeriodBaseFragment implements View.OnClickListener {
    private static final String TAG = "LoginTestCFragment";
    private Context context;

    private RelativeLayout countryCodeLayout;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private Button smsLoginButton;
    private TextView smsTextView;

    private ShareLoginController controller;

    /**
     * Starts as "86" and is replaced by the code picked in CountryCodeActivity. It is sent to
     * every task. When it equals "86", the phone must be exactly 11 characters before the send
     * link enables.
     */
    private String countryCode = "86";
    /**
     * Seconds left before the code can be resent. An Integer result from SendSmsCodeTask
     * overwrites it; otherwise it is reset to 60.
     */
    private int countdown = 60;
    /**
     * Set to true only from the first countdownRunnable tick until the count reaches 0. While it
     * is true, setSmsButtonState ignores enable requests, so typing can't reactivate the send link
     * mid-countdown.
     */
    private boolean countingDown = false;
    /**
     * Milliseconds between countdown ticks, used for every postDelayed of countdownRunnable.
     */
    private final int countdownInterval = 1000;

    // 验证码获取优化
    private long lastClickTime;
    // 账户查询网络任务
    private LoginTask2 requestTask;
    // 账户信息
    private LoginResult accountInfo;
    // 协议栏
    private ProtocolView protocolView;
    // 底部的协议栏
    private ProtocolView bottomProtocolView;

    // 疑似账户登录，用户可绕过安全验证（如果账户是安全的情况下）
    private boolean suspicious;
    // 疑似状态下保存的国家码和手机号码
    private String savedCountryCode;
    /**
     * Captured with savedCountryCode in onAccountEvent. savedCountryCode holds the displayed label
     * such as "name(+86)", not the bare countryCode, so it is compared against countryCodeView's
     * text.
     */
    private String savedPhone;

    /**
     * Recomputes suspicious from scratch. It is true only when both current inputs and both saved
     * values are non-empty and the inputs equal the saved ones. It runs after every phone edit and
     * country pick, so changing the number cancels the bypass and typing the same number back
     * restores it.
     */
    private void checkSuspiciousStatus() {
        String nowInputCountryCode = countryCodeView.getText().toString();
        String nowInputPhone = phoneEdit.getText().toString();
        if (StringUtils.isNull(nowInputCountryCode) || StringUtils.isNull(nowInputPhone)
                || StringUtils.isNull(savedCountryCode) || StringUtils.isNull(savedPhone)) {
            // 如果有空的，不是疑似的
            suspicious = false;
            LogUtils.i(TAG, "logD checkSuspiciousStatus params null nowInputCountryCode=" +
                    nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" +
                    savedCountryCode + ",susSaveStatePhone=" + savedPhone);
            return;
        }

        // This block and the next together make suspicious equal the result of the match: a
        // mismatch clears it and a match sets it.
        if (nowInputCountryCode.equals(savedCountryCode) && nowInputPhone.equals(savedPhone)) {
            // 和保存的一致
        } else {
            suspicious = false;
        }

        if (nowInputCountryCode.equals(savedCountryCode) && nowInputPhone.equals(savedPhone)) {
            suspicious = true;
        }

        LogUtils.i(TAG, "logD checkSuspiciousStatus nowInputCountryCode=" +
                nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" +
                savedCountryCode + ",susSaveStatePhone=" + savedPhone + ",susSaveStateIsChecked=" +
                suspicious);
    }

    /**
     * Returns true when under 1000 ms have passed since the previous call. The timestamp updates
     * on every call, including rejected ones. Taps at 0, 900 and 1800 ms: the first passes because
     * lastClickTime starts at 0, and the second and third are both rejected since each is 900 ms
     * after the last.
     */
    private boolean isRapidClick() {
        long current = System.currentTimeMillis();
        boolean rapidClick = (current - lastClickTime) < 1000;
        lastClickTime = current;
        return rapidClick;
    }


    private void requestSmsCode() {
        // Sends the phone text and countryCode. A result moves focus to the code field and starts
        // the countdown; an error message only reaches the base handler.
        SendSmsCodeTask smsCodeTask = new SendSmsCodeTask(getActivity());
        smsCodeTask.setResultHandler(new ResultHandler(){
            @Override
            public void onResult(Object object) {
                super.onResult(object);
                smsCodeEdit.requestFocus();
                // An Integer result sets the remaining seconds; anything else falls back to 60.
                // With 60, the label shows 59s at once. Each tick then lowers it, showing 58 down
                // to 1, and the tick that reaches 0 re-enables the link.
                if (object instanceof Integer) {
                    countdown = (int)object;
                } else {
                    countdown = 60;
                }
                setSmsButtonState(false, --countdown);
                // Posting on smsTextView lets onDestroy cancel the pending tick through the same
                // view.
                smsTextView.postDelayed(countdownRunnable, countdownInterval);
            }

            @Override
            public void onMessage(String msg) {
                super.onMessage(msg);

            }
        });

        smsCodeTask.request(new String[]{phoneEdit.getText().toString(), countryCode});
    }

    /**
     * 检查账户
     */
    private void checkAccountStatus() {
        // 如果在请求中，不做处理
        if (null != requestTask && requestTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        // 正在获取短信验证码
        ErrorDialogUtil.showLoading(getActivity(), "正在获取验证码", false, null);
        // A new task is made per check. The guard above drops taps while the previous task hasn't
        // FINISHED, so at most one check runs at a time.
        requestTask = new LoginTask2(getActivity());
        requestTask.setResultHandler(new ResultHandler(){
            @Override
            public void onResult(Object object) {
                super.onResult(object);
                ErrorDialogUtil.dismissLoading(getActivity());
                if (object instanceof LoginResult) {
                    // Kept so its token can be sent with the later LoginTask.
                    accountInfo = (LoginResult) object;
                    // Status 1 with a non-empty verifyUri opens verification and sends no code
                    // here; onAccountEvent sends it once verification reports back. Any other
                    // LoginResult sends the code at once. A non-LoginResult only dismisses the
                    // loading dialog.
                    if (accountInfo.status == 1 && !StringUtils.isNull(accountInfo.verifyUri)){
                        ToastUtil.show(AppContextHolder.getContext(), "请进行安全验证");
                        // 安全验证
                        DilutionRouter.getInstance().open(accountInfo.verifyUri);

                    } else {
                        requestSmsCode();
                    }
                }
            }

            @Override
            public void onMessage(String msg) {
                super.onMessage(msg);
                ErrorDialogUtil.dismissLoading(getActivity());
            }
        });

        // Argument order is phone, the literal "1", then countryCode.
        requestTask.request(
                new String[]{phoneEdit.getText().toString(), "1", countryCode});
    }

    private void initUI(View v) {
        controller = new ShareLoginController(getActivity(), v);
        // Uses the static listener on LoginActivity, shared with the other login fragments.
        controller.setLoginCallback(LoginActivity.loginListener);
        controller.initViews(1);
        countryCodeLayout = (RelativeLayout) v.findViewById(R.id.edit_rl_card);
        countryCodeLayout.setOnClickListener(this);
        countryCodeView = (TextView) v.findViewById(R.id.tv_country_code);

        smsCodeEdit = (EditText) v.findViewById(R.id.login_et_sms);
        phoneEdit = (EditText) v.findViewById(R.id.login_et_phone);
        // The smsCodeEdit watcher below reads smsLoginButton, which is only looked up later in
        // this method. It depends on no code-field edit happening before then.
        phoneEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length check uses trimmed text. With "86", 11 characters enable the link
                // and, say, 10 disable it; any other country code needs only one non-blank
                // character. The -1 keeps the current label when disabling.
                if (s.toString().trim().length() != 0) {
                    if (countryCode.equals("86")) {
                        if (s.toString().trim().length() == 11) {
                            setSmsButtonState(true, 0);
                        } else {
                            setSmsButtonState(false, -1);
                        }
                    } else {
                        setSmsButtonState(true, 0);
                    }
                } else {
                    setSmsButtonState(false, -1);
                }

                // Re-evaluates the verification bypass after every phone edit.
                checkSuspiciousStatus();
            }
        });

        smsCodeEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The login button only needs non-blank text here; the six-character rule is
                // enforced in onClick.
                if (s.toString().trim().length() != 0){
                    smsLoginButton.setEnabled(true);
                } else {
                    smsLoginButton.setEnabled(false);
                }
            }
        });
        smsLoginButton = (Button) v.findViewById(R.id.login_btn_by_sms);
        smsLoginButton.setEnabled(false);
        smsLoginButton.setOnClickListener(this);

        smsTextView = (TextView) v.findViewById(R.id.login_tv_sms);
        smsTextView.setOnClickListener(this);

        protocolView = v.findViewById(R.id.protocol_view);
        protocolView.initProtocol();

        bottomProtocolView = v.findViewById(R.id.protocol_bottom_view);
        bottomProtocolView.setBottomMode(true);
    }

    /**
     * Enabling turns the link red and clickable with the default label, but is ignored while
     * countingDown. Disabling makes it unclickable and black, and shows "重新发送(Ns)" unless seconds
     * is -1, which leaves the text as it is. Before initUI, smsTextView is null and the call does
     * nothing.
     */
    public void setSmsButtonState(boolean enabled, int seconds) {
        if (smsTextView == null) return;
        if (enabled && countingDown) return;
        if (enabled) {
            smsTextView.setTextColor(context.getResources().getColor(R.color.red_b));
            smsTextView.setClickable(true);
            smsTextView.setText("获取短信验证码");
        } else {
            smsTextView.setClickable(false);
            if (seconds != -1) {
                smsTextView.setText("重新发送(" + seconds + "s)");
            }
            smsTextView.setTextColor(context.getResources().getColor(R.color.black_cn));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_c;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBarCommon.setVisibility(View.GONE);
        initUI(rootView);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Only type 17 is handled, delivered on the main thread. Any unfinished WebViewActivity on
        // top is closed. The displayed country label and phone are saved so checkSuspiciousStatus
        // can keep the bypass while they stay unchanged.
        if (event.type == 17) {
            Activity aty = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
            if (aty instanceof WebViewActivity && !aty.isFinishing()) {
                aty.finish();
            }
            suspicious = true;// 标记
            // 保存账户号码
            savedCountryCode=countryCodeView.getText().toString();
            savedPhone=phoneEdit.getText().toString();

            // Sends the code directly, with no second account check.
            requestSmsCode();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_rl_card) {
            StatisticsAgent.onEvent(context.getApplicationContext(), "zc-dq");
            CountryCodeActivity.enterActivity(context, new CountryCodeCallback(){

                @Override
                public void onSelected(String name, String code) {
                    // The label gets "name(+code)", while countryCode gets the bare code used by
                    // the tasks.
                    countryCodeView.setText(name + "(+" + code + ")");

                    countryCode = code;

                    //选择国家之后，如果电话为空，那么尝试显示键盘
                    if (StringUtils.isEmpty(phoneEdit.getText().toString())){
                        BindingController.getInstance(AppContextHolder.getContext())
                                .scheduleShowKeyboard();
                    }

                    // This check uses the raw phone length, unlike the trimmed length in the phone
                    // watcher. The -1 keeps the current label.
                    if (countryCode.equals("86")
                            && phoneEdit.getText().toString().length() == 11){
                        setSmsButtonState(true, -1);
                    } else if (!countryCode.equals("86")
                            && phoneEdit.getText().toString().length() > 0){
                        setSmsButtonState(true, -1);
                    } else {
                        setSmsButtonState(false, -1);
                    }

                    checkSuspiciousStatus();
                }
            });
        } else if (id == R.id.login_tv_sms) {
            // 获取短信验证码
            if (isRapidClick()) {
                return;
            }
            // Tracked only after a tap passes the rapid-click filter.
            LoginTracker.trackAction(10);
            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtil.show(context, " 请输入手机号码哦~");
                return;
            }

            // When the inputs still match the verified ones, the code is sent at once; otherwise
            // the account is checked first.
            if (suspicious) {
                requestSmsCode();
            } else {
                checkAccountStatus();
            }
        } else if (id == R.id.login_btn_by_sms) {
            // 短信登录
            if (protocolView.isNotAgreed()) {
                return;
            }
            EventTracker.trackEvent("2", "dlycfa_dl");

            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtil.show(context, " 请输入手机号码哦~");
                return;
            }

            String validateCode = smsCodeEdit.getText().toString();

            if (validateCode.equals("")) {
                ToastUtil.show(context, "请输入短信验证码~");
                return;
            }

            // The code must be exactly six characters; for example, five gets the "请输入正确的验证码"
            // toast and no request.
            if (validateCode.length()!=6){
                ToastUtil.show(context,"请输入正确的验证码");
                return;
            }

            // Stays empty when no account check has produced a result, for example when the code
            // was sent through the suspicious bypass.
            String token = "";
            if (accountInfo != null) {
                token = accountInfo.token;
            }

            // Arguments are phone, code, countryCode, token, in that order.
            new LoginTask(getActivity())
                    .request(new String[]{
                            phoneEdit.getText().toString(),
                            smsCodeEdit.getText().toString(),
                            countryCode,
                            token});
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context is set here and read by setSmsButtonState and onClick, so it must exist before
        // any view callback runs.
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.unregister();
        // Drops a pending countdown tick so it can't update views after the fragment is destroyed.
        smsTextView.removeCallbacks(countdownRunnable);
        CountryCodeActivity.cancelCountryCodeListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.dismissDialogDelayed();
        // Cleared here, whereas the one-key login fragments set it to true in their onResume.
        ShareLoginController.deferredMode = false;
    }

    /**
     * Each tick lowers countdown by one and reposts itself while the value stays positive. At 0 it
     * clears countingDown before enabling, because setSmsButtonState would otherwise ignore the
     * enable request.
     */
    Runnable countdownRunnable = new Runnable(){
        @Override
        public void run() {
            countdown--;
            if (countdown > 0) {
                countingDown = true;
                setSmsButtonState(false, countdown);
                if (smsTextView != null) {
                    smsTextView.postDelayed(this, countdownInterval);
                }
            } else {
                countingDown = false;
                setSmsButtonState(true, 0);
            }
        }
    };
}
