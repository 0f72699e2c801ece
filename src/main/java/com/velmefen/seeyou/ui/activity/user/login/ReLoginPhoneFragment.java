/*
 * Shows a phone-number and SMS-code re-login form. Typing in the phone field enables the send-code
 * button once the input looks complete: 11 characters when the country code is 86, any non-blank
 * text otherwise. Tapping it runs SendSmsCodeTask, and on success a one-second countdownRunnable
 * keeps the button disabled until the count reaches zero. The login button checks for a
 * six-character code, then runs LoginTask with the phone, code and country code. The country
 * picker changes countryCode, which both the checks and the tasks use.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask;
import com.velmefen.seeyou.ui.activity.user.task.SendSmsCodeTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.StringUtils;

public class ReLoginPhoneFragment extends PeriodBaseFragment implements View.OnClickListener {
    private Context context;
    private TextView sendSmsView;
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private TextView moreBtn;
    private TextView countryCodeView;
    /**
     * Seconds left on the resend countdown; decremented once when the send succeeds and once on
     * every tick of countdownRunnable.
     */
    private int countdownSeconds = 60;
    /**
     * While true, updateSendCodeButton ignores enable requests, so typing cannot re-enable the
     * button mid-countdown.
     */
    private boolean isCountingDown = false;
    private final int countdownInterval = 1000;
    /**
     * Defaults to 86, which selects the 11-character phone rule.
     */
    private String countryCode = "86";
    private long lastClickTime;

    /**
     * Returns true when less than 1000 ms have passed since the previous call, and records the
     * time on every call. With taps at 0, 800 and 1700 ms, the second and third both count as
     * fast.
     */
    private boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFastClick = (time - lastClickTime) < 1000;
        lastClickTime = time;
        return isFastClick;
    }

    private void initUI(View rootView) {
        // The base fragment's title bar is hidden because this layout draws its own header.
        titleBarCommon.setVisibility(View.GONE);
        moreBtn = rootView.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(context);
            }
        });
        rootView.findViewById(R.id.tv_country_code).setOnClickListener(this);
        countryCodeView = rootView.findViewById(R.id.tv_country_code);
        smsCodeEdit = (EditText) rootView.findViewById(R.id.login_et_sms);
        phoneEdit = (EditText) rootView.findViewById(R.id.login_et_phone);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Lengths are measured after trim, so surrounding spaces neither enable the button
                // nor count toward the 11.
                if (s.toString().trim().length() != 0) {
                    if (countryCode.equals("86")) {
                        if (s.toString().trim().length() == 11) {
                            updateSendCodeButton(true, 0);
                        } else {
                            updateSendCodeButton(false, -1);
                        }
                    } else {
                        updateSendCodeButton(true, 0);
                    }
                } else {
                    updateSendCodeButton(false, -1);
                }
            }
        });
        rootView.findViewById(R.id.login_btn_by_sms).setOnClickListener(this);
        sendSmsView = (TextView) rootView.findViewById(R.id.login_tv_sms);
        sendSmsView.setOnClickListener(this);
        ProtocolPrivacyHighlightTextView protocolPrivacyHighlightTextView = rootView.findViewById(R.id.ppht_text_view);
        protocolPrivacyHighlightTextView.setFrontTxt4AllChannels("登录即同意");
    }

    /**
     * The enable path returns early during a countdown. The disable path greys the button. A
     * countdownSeconds of -1 leaves the current text unchanged; any other value shows the resend
     * text with that number. Does nothing before initUI has found sendSmsView.
     */
    public void updateSendCodeButton(boolean isEnable, int countdownSeconds) {
        if (sendSmsView == null) return;
        if (isEnable) {
            if (isCountingDown) return;
            // Needs context, which onCreate sets, to resolve the colour.
            sendSmsView.setTextColor(context.getResources().getColor(R.color.red_b));
            sendSmsView.setClickable(true);
            sendSmsView.setText("获取验证码");
        } else {
            sendSmsView.setClickable(false);
            if (countdownSeconds != -1) {
                String text = "重新发送(" + countdownSeconds + "s)";
                sendSmsView.setText(text);
            }
            sendSmsView.setTextColor(context.getResources().getColor(R.color.black_c));
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_phone;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        initUI(rootView);

        EventTracker.trackEvent("1", "cxdl_scdlfs_sj");
    }

    @Override
    public void onClick(View view) {
        int vId = view.getId();
        if (vId == R.id.tv_country_code) {
            CountryCodeActivity.enterActivity(context, new CountryCodeCallback() {
                @Override
                public void onSelected(String contryName, String areaCode) {
                    countryCodeView.setText(contryName + "(+" + areaCode + ")");
                    countryCode = areaCode;
                    // An empty phone field schedules the keyboard so the user can start typing
                    // right after picking a country.
                    if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                        BindingController.getInstance(AppContextHolder.getContext()).scheduleShowKeyboard();
                    }
                    // Unlike the text watcher, this check uses the untrimmed text length. The -1
                    // passed on the enable path has no effect.
                    if (countryCode.equals("86") && phoneEdit.getText().toString().length() == 11) {
                        updateSendCodeButton(true, -1);
                    } else if (!countryCode.equals("86") && phoneEdit.getText().toString().length() > 0) {
                        updateSendCodeButton(true, -1);
                    } else {
                        updateSendCodeButton(false, -1);
                    }
                }
            });
        } else if (vId == R.id.login_tv_sms) {
            // 防止短时间内多次点击
            if (isFastClick()) return;
            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtil.show(context, " 请输入手机号码哦~");
                return;
            }

            SendSmsCodeTask smsCodeTask = new SendSmsCodeTask(getActivity());
            smsCodeTask.setResultHandler(new ResultHandler() {
                @Override
                public void onFail(String msg) {
                    super.onFail(msg);
                }

                @Override
                public void onSuccess(Object originData) {
                    super.onSuccess(originData);
                    smsCodeEdit.requestFocus();
                    // A server-supplied Integer replaces the countdown. Otherwise it restarts
                    // from the default of 60.
                    if (originData instanceof Integer) {
                        countdownSeconds = (Integer) originData;
                    } else {
                        countdownSeconds = 60;
                    }
                    // The count is decremented before it is shown. With the default 60, the button
                    // shows 59s at once, each tick then shows one less, and the tick that reaches
                    // 0 re-enables the button. isCountingDown turns true only at the first tick.
                    updateSendCodeButton(false, --countdownSeconds);
                    // Schedules the first tick one interval, 1000 ms, later.
                    sendSmsView.postDelayed(countdownRunnable, countdownInterval);
                }
            });
            smsCodeTask.execute(new String[]{phoneEdit.getText().toString(), countryCode});
        } else if (vId == R.id.login_btn_by_sms) {
            EventTracker.trackEvent("2", "cxdl_scdlfs_sj");
            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                ToastUtil.show(context, " 请输入手机号码哦~");
                return;
            }

            String smsCode = smsCodeEdit.getText().toString();
            if (smsCode.equals("")) {
                ToastUtil.show(context, "请输入验证码~");
                return;
            } else if (smsCode.length() != 6) {
                ToastUtil.show(context, "请输入正确的验证码");
                return;
            }
            LoginTask loginTask = new LoginTask(getActivity());
            // Arguments are passed in the order phone, SMS code, country code.
            loginTask.execute(new String[]{phoneEdit.getText().toString(), smsCodeEdit.getText().toString(), countryCode});

        }
    }

    /**
     * Reposts itself on sendSmsView every second while the decremented count stays positive.
     */
    Runnable countdownRunnable = new Runnable() {
        @Override
        public void run() {
            if (--countdownSeconds > 0) {
                isCountingDown = true;
                updateSendCodeButton(false, countdownSeconds);
                // Stops rescheduling once the view is no longer available.
                if (sendSmsView != null) {
                    sendSmsView.postDelayed(this, countdownInterval);
                }
            } else {
                // The flag is cleared first because updateSendCodeButton ignores enable requests
                // while it is set.
                isCountingDown = false;
                updateSendCodeButton(true, 0);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Caches the host activity; buttons and toasts that use context depend on this running
        // first.
        context = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
