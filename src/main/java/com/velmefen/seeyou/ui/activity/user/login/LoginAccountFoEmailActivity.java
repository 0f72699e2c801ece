/*
 * Runs the email-and-password login screen. Text watchers and focus listeners on the two input
 * fields call updateViewStates, which sets clear-icon visibility, text size and whether the login
 * button is enabled. A tap on the button goes through submitLogin, which drops repeat taps, checks
 * the protocol agreement and the email and password formats, then starts a LoginAccountTask. Bus
 * events can close the screen or, after an external verification, close a web page on top and
 * retry through phoneLoginTask with the current inputs. Other views open recovery pages, phone
 * login or clear a field.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.task.LoginAccountTask;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask2;
import com.velmefen.seeyou.ui.activity.user.task.PhoneLoginTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginAccountFoEmailActivity extends PeriodBaseActivity implements View.OnClickListener {
    private EditText emailEditText;
    private EditText passwordEditText;
    private ImageView clearEmailIcon, clearPasswordIcon;
    private Button loginButton;
    private LoginTask2 loginAccountTask;
    private View loginSmsView;
    private ProtocolView protocolView;
    private ProtocolView protocolBottomView;

    /**
     * Time of the previous login tap; it starts at 0, so the first tap is never treated as a
     * repeat.
     */
    private long lastClickTime;
    private final int clickIntervalMs = 1000;

    private com.velmefen.seeyou.account.model.SecurityCheckResult accountResult;
    private boolean emailFocused;
    private boolean passwordFocused;

    /**
     * Runs on the main thread, so it can safely touch views and finish activities.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 2) {
            finish();
        }
        else if (event.type == 18) {
            Activity currentTopActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            if (!currentTopActivity.isFinishing() && currentTopActivity instanceof WebViewActivity) {
                currentTopActivity.finish();
            }
            suspiciousChecked = true;
            suspiciousSavedPhone = emailEditText.getText().toString();
            phoneLoginTask(emailEditText.getText().toString(), passwordEditText.getText().toString());
        }
    }

    private boolean suspiciousChecked;
    private String suspiciousSavedPhone;

    /**
     * Recomputes all input-related UI from the current text and the focus flags; it is called on
     * every text change, on focus changes, and once at the end of initUI.
     */
    private void updateViewStates() {
        String email = emailEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Trimmed length is used, so whitespace-only input counts as empty and keeps the button
        // disabled.
        boolean hasEmail = email.trim().length() > 0;
        boolean hasPassword = password.trim().length() > 0;

        // 邮箱输入框状态
        if (hasEmail) {
            // The clear icon shows only when the field has text and has focus, so tabbing away
            // hides it even with text present.
            if (emailFocused) {
                clearEmailIcon.setVisibility(View.VISIBLE);
            } else {
                clearEmailIcon.setVisibility(View.GONE);
            }
            emailEditText.setTextSize(18);
        } else {
            clearEmailIcon.setVisibility(View.GONE);
            emailEditText.setTextSize(16);
        }

        // 密码输入框状态
        if (hasPassword) {
            if (passwordFocused) {
                clearPasswordIcon.setVisibility(View.VISIBLE);
            } else {
                clearPasswordIcon.setVisibility(View.GONE);
            }
            passwordEditText.setTextSize(18);
        } else {
            clearPasswordIcon.setVisibility(View.GONE);
            passwordEditText.setTextSize(16);
        }

        // 按钮状态
        loginButton.setEnabled(hasPassword && hasEmail);
    }

    /**
     * Compares the current email text with the one saved when the type 18 event arrived, and sets
     * suspiciousChecked true only when both are non-empty and equal.
     */
    private void checkSuspiciousStatus() {
        String email = emailEditText.getText().toString();
        // Any empty side resets the flag to false and returns early, so the later comparison never
        // runs on an empty value.
        if (StringUtils.isEmpty(email) || StringUtils.isEmpty(suspiciousSavedPhone)) {
            suspiciousChecked = false;
            LogUtils.i(VelmefenReactActivity.LOG_TAG, "logD checkSuspiciousStatus params null " + "nowInputPhone=" + email + ",susSaveStatePhone=" + suspiciousSavedPhone);
            return;
        }
        if (!email.equals(suspiciousSavedPhone)) {
            suspiciousChecked = false;
        } else if (email.equals(suspiciousSavedPhone)) {
            suspiciousChecked = true;
        }
        LogUtils.i(VelmefenReactActivity.LOG_TAG, "logD checkSuspiciousStatus " + "nowInputPhone=" + email + ",susSaveStatePhone=" + suspiciousSavedPhone + ",susSaveStateIsChecked=" + suspiciousChecked);
    }

    /**
     * Order matters: repeat taps are dropped first, then the protocol check, so a fast second tap
     * never reaches the protocol prompt or any validation toast.
     */
    private void submitLogin() {
        if (isDoubleClick()) return;
        if (protocolView.interceptIfNotAgreed()) return;
        String userName = emailEditText.getText().toString();
        if (TextUtils.isEmpty(userName)) {
            ToastUtil.show(this, "请输入用户名~");
            return;
        }

        // Phone numbers are rejected before the email format check, with the same error text, so a
        // digits-only entry never goes on to the email check.
        boolean isPhoneNumber = CheckUtil.isPhoneNumber(userName);
        if (isPhoneNumber) {
            ToastUtil.show(this, "邮箱有误");
            return;
        }
        if (!CheckUtil.isEmail(userName)) {
            ToastUtil.show(this, "邮箱有误");
            return;
        }
        String password = passwordEditText.getText().toString();
        // The empty case gets its own prompt; other lengths are checked next.
        if (password.equals("")) {
            ToastUtil.show(this, "请输入密码~");
            return;
        }
        // Length bounds are inclusive: 6 and 16 characters pass, while a 5-character password such
        // as "abc12" shows the length toast and starts no task.
        if (password.length() >= 6 && password.length() <= 16) {
            new LoginAccountTask(this).startTask(new String[]{userName, password});
        } else {
            ToastUtil.show(this, "密码为6-16位");
        }
    }

    // 判断是否双击事件
    private boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean isClick2;
        if (currentTime - lastClickTime < clickIntervalMs) {
            isClick2 = true;
        } else {
            isClick2 = false;
        }
        // lastClickTime is updated even for a rejected tap, so a steady stream of taps under one
        // second apart stays rejected until a one-second pause.
        lastClickTime = currentTime;
        return isClick2;
    }

    private void setupParentView(View view) {
        if (view != null) {
            new com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper(view).setup();
        }
    }

    private void loginWithAccount(final String account, final String password) {
        if (loginAccountTask != null && loginAccountTask.getStatus() != AsyncTask.Status.FINISHED)
            return;

        loginAccountTask = new LoginTask2(LoginAccountFoEmailActivity.this);
        loginAccountTask.setResultHandler(new ResultHandler() {
            @Override
            public void onMessage(String s) {
                super.onMessage(s);
            }

            @Override
            public void onResult(Object result) {
                super.onResult(result);
                if (!(result instanceof com.velmefen.seeyou.account.model.SecurityCheckResult)) return;
                accountResult = (com.velmefen.seeyou.account.model.SecurityCheckResult) result;
                if (accountResult.code == 1 && !StringUtils.isEmpty(accountResult.verifyUrl)) {
                    ToastUtil.show(AppContextHolder.getContext(), "请进行安全验证");
                    DilutionRouter.getInstance().open(accountResult.verifyUrl);
                } else {
                    phoneLoginTask(account, password);
                }
            }
        });
        loginAccountTask.startTask(new String[]{
                account,
                "2",
                "86"});
    }

    /**
     * Starts a phone login task with a loading indicator and finishes this screen when it reports
     * a result.
     */
    private void phoneLoginTask(String email, String password) {
        PhoneLoginTask task = new PhoneLoginTask(LoginAccountFoEmailActivity.this);
        task.setShowLoading(true);
        task.setResultHandler(new com.velmefen.seeyou.ui.activity.user.task.ResultHandler() {
            @Override
            public void onResult(Object result) {
                super.onResult(result);
                finish();
            }
        });
        // The fourth argument is the ticket from the last security-check result, or an empty
        // string when no result has been stored.
        task.startTask(new String[]{
                email,
                password,
                "",
                accountResult != null ? accountResult.ticket : ""
        });
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a non-Activity context, such as the application context, start
     * this screen.
     */
    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginAccountFoEmailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> hashMap = super.buildGaExtra();
        hashMap.put("login_value", "2");
        return hashMap;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_test_c_account_for_email;
    }

    private void initTitle() {
        this.titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
        this.titleBarCommon.setTitle("");
        // The right title-bar text opens the help route with an empty parameter map.
        titleBarCommon.getTvRight().setVisibility(View.VISIBLE);
        titleBarCommon.getTvRight().setText("遇到问题");
        titleBarCommon.setRightTextViewListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DilutionRouter.getInstance().openWithParams("oblatia:///account/retrieve_list", new HashMap<>(1), null);
            }
        });
    }

    /**
     * The icons and login button are bound before any text is set, because the prefill below fires
     * the text watchers, which call updateViewStates and need those views.
     */
    private void initUI() {
        loginSmsView = findViewById(R.id.login_tv_sms);
        loginSmsView.setOnClickListener(this);

        clearEmailIcon = (ImageView) findViewById(R.id.iv_login_et_email);
        clearEmailIcon.setOnClickListener(this);

        clearPasswordIcon = (ImageView) findViewById(R.id.iv_login_et_pwd);
        clearPasswordIcon.setOnClickListener(this);

        findViewById(R.id.tvForgetPswd).setOnClickListener(this);

        findViewById(R.id.login_by_oversea).setOnClickListener(this);

        loginButton = (Button) findViewById(R.id.login_btn_account);
        loginButton.setOnClickListener(this);
        // The button starts disabled; updateViewStates at the end of this method sets its real
        // state.
        loginButton.setEnabled(false);

        // 输入框
        emailEditText = (EditText) findViewById(R.id.login_et_email);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The suspicious-login state is refreshed before the UI so that every edit of the
                // email re-checks it against the saved value.
                checkSuspiciousStatus();
                updateViewStates();
            }
        });

        passwordEditText = (EditText) findViewById(R.id.login_et_password);
        passwordEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateViewStates();
            }
        });

        emailEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                emailFocused = hasFocus;
                updateViewStates();
            }
        });

        // The 300 ms delay gives the window time to attach before the email field takes focus and
        // the keyboard opens.
        emailEditText.postDelayed(new Runnable() {
            @Override
            public void run() {
                emailEditText.requestFocus();
                DeviceUtils2.showSoftInput3(LoginAccountFoEmailActivity.this, emailEditText);
            }
        }, 300);

        passwordEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the password field gains focus while the keyboard is already active, focus
                // and the keyboard are requested again after 300 ms on that field.
                if (hasFocus && DeviceUtils2.isInputMethodActive(LoginAccountFoEmailActivity.this)){
                    passwordEditText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            passwordEditText.requestFocus();
                            DeviceUtils2.showSoftInput3(LoginAccountFoEmailActivity.this, passwordEditText);
                        }
                    }, 300);
                }
                passwordFocused = hasFocus;
                updateViewStates();
            }
        });

        // In private mode the fields are prefilled from the shared login config's "phone" and
        // "pwd" extras; setText triggers the watchers just added.
        if (LoginActivity.loginConfig.isPrivate) {
            String email = LoginActivity.loginConfig.extras.getString("phone");
            String password = LoginActivity.loginConfig.extras.getString("pwd");
            emailEditText.setText(email);
            passwordEditText.setText(password);
        }
        protocolView = (ProtocolView) findViewById(R.id.protocol_view);
        protocolView.showProtocol();
        protocolBottomView = (ProtocolView) findViewById(R.id.protocol_bottom_view);
        // The bottom protocol view shows text only, without a checkbox; submitLogin consults only
        // the upper view for agreement.
        protocolBottomView.setShowCheckBox(false);

        // Runs once with both focus flags still false, so the clear icons start hidden even when
        // text was prefilled.
        updateViewStates();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent view is set up before initUI, and initTitle runs last, after all views are
        // bound.
        setupParentView(getParentView());
        initUI();
        initTitle();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by resource id; an id not listed here does nothing.
        int id = v.getId();
        if (id == R.id.login_by_oversea) {
            PhoneLoginActivity.enterActivity(LoginAccountFoEmailActivity.this);
        } else if (id == R.id.tvForgetPswd) {
            DilutionRouter.getInstance().open("oblatia:///find/account/main");
        } else if (id == R.id.login_btn_account) {
            submitLogin();
        } else if (id == R.id.iv_login_et_email) {
            // Clearing a field fires its text watcher, which hides the icon and refreshes the
            // button state.
            emailEditText.setText("");
        } else if (id == R.id.iv_login_et_pwd) {
            passwordEditText.setText("");
        } else if (id == R.id.login_tv_sms) {
            DilutionRouter.getInstance().open("oblatia:///find/account/email");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen pauses, so it does not stay over the
        // next screen.
        DeviceUtils2.hideSoftInput(this);
    }
}
