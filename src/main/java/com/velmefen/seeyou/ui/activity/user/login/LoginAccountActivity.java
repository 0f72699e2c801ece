/*
 * Signs a user in with an email or phone number plus password. The login button passes the
 * protocol agreement check and then reaches submitLogin, which validates the input and takes one
 * of three paths. An email goes straight to LoginAccountTask, while a phone number goes through
 * the LoginTask2 security check in checkSecurityThenLogin, or straight to phoneLoginTask once the
 * number is marked suspicious. The suspicious flag and its phone are set by an AccountEvent of
 * type 18 and rechecked on every edit of the identifier field, so the flag holds only while the
 * same number stays typed. loginResponse carries the security-check token into phoneLoginTask.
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
import android.widget.EditText;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.account.config.AccountConfig;
import com.velmefen.seeyou.account.model.LoginResult;
import com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper;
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
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号登录界面
 */
public class LoginAccountActivity extends PeriodBaseActivity implements View.OnClickListener{
    private EditText emailEditText,passwordEditText;
    private ProtocolView protocolView,bottomProtocolView;
    /**
     * Set true by event 18 and recomputed by checkSuspiciousStatus whenever the identifier text
     * changes.
     */
    private boolean suspiciousChecked;//是否可疑登录(是则不再弹验证短信)
    private String suspiciousSavedPhone;//记录上次选中可疑登录选项+输入手机号
    /**
     * Starts at 0, so the first phone submission is never treated as a double click.
     */
    private long lastClickTime;//记录上次点击时间（防止多次点击）
    /**
     * Last LoginResult from the security check; phoneLoginTask sends its token, or an empty string
     * while this is null.
     */
    private LoginResult loginResponse;
    /**
     * Kept so that a second security check cannot start while one is still pending or running.
     */
    private LoginTask2 loginTask;
    private final int clickIntervalMs = 1000;

    @Override
    public HashMap<String, Object> buildGaExtra() {
        // Adds login_value "2" to the statistics extras built by the base class.
        HashMap<String, Object> map = super.buildGaExtra();
        map.put("login_value", "2");
        return map;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_test_c_account;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        switch (event.type) {
            case 2: {
                //登录
                finish();
                break;
            }
            // Closes the top activity if it is a WebViewActivity still open, then marks the typed
            // phone as suspicious and retries with phoneLoginTask, skipping the security check and
            // using the stored token.
            case 18: {
                //可疑登录
                //关闭顶部的web页
                Activity activity = ActivityStackManager.getInstance().getStack().getTopActivity();
                if (!activity.isFinishing()) {
                    if (activity instanceof WebViewActivity) {
                        activity.finish();
                    }
                }
                suspiciousChecked = true;
                // The saved phone must equal the field text later for checkSuspiciousStatus to
                // keep the flag on.
                suspiciousSavedPhone = emailEditText.getText().toString();
                phoneLoginTask(emailEditText.getText().toString(), passwordEditText.getText().toString());
                break;
            }
        }
    }

   /**
      * 点击事件
      */
     @Override
     public void onClick(View v) {
         int id = v.getId();
      if (id == R.id.login_by_oversea) {
          StatisticsAgent.onEvent(getApplicationContext(), "dl-hwsj");
          // 海外地区登录
          PhoneLoginActivity.enterActivity(this);

      } else if (id == R.id.tvForgetPswd) {
          StatisticsAgent.onEvent(getApplicationContext(), "dl-zhmm");
          // 忘记密码
          DilutionRouter.getInstance().open("oblatia:///find/account/main");

      } else if (id == R.id.login_btn_account) {
          // 登录按钮
          if (protocolView.interceptIfNotAgreed()) {
              return;
          }
          StatisticsAgent.onEvent(getApplicationContext(), "dl-myzh");
          submitLogin();
      }
    }

    /**
     * 根据登录类型切换登录提交
     */
    private void submitLogin() {
        String inputIdentifier = emailEditText.getText().toString();
        if (TextUtils.isEmpty(inputIdentifier)) {
            ToastUtil.show(LoginAccountActivity.this, "请输入用户名~");
            return;
        }
        // Anything that is not a phone number is treated as an email, e.g. "abc" fails isEmail and
        // shows "邮箱有误".
        if (!CheckUtil.isPhone(inputIdentifier)) { // 输入邮箱
            LoginTracker.trackCheckLogin(3);
            if (!CheckUtil.isEmail(inputIdentifier)) {
                ToastUtil.show(LoginAccountActivity.this, "邮箱有误");
                return;
            }
            String rawPassword = passwordEditText.getText().toString();
            if (rawPassword.equals("")) {
                ToastUtil.show(LoginAccountActivity.this, "请输入密码~");
                return;
            } else if (rawPassword.length() < 6 || rawPassword.length() > 16) {
                ToastUtil.show(LoginAccountActivity.this, "密码为6-16位");
                return;
            }
            // The email path has neither the double-click guard nor the security check.
            LoginAccountTask task = new LoginAccountTask(LoginAccountActivity.this);
            task.start(new String[]{inputIdentifier, rawPassword});

        } else { // 输入手机号
            // Only the phone path is throttled. isDoubleClick records the time even when it
            // rejects, so taps at 0, 900 and 1800 ms reject both later taps, because each is 900
            // ms after the one before.
            if (isDoubleClick()) return;
            LoginTracker.trackCheckLogin(4);
            if (StringUtils.isBlank(inputIdentifier)) {
                ToastUtil.show(LoginAccountActivity.this, " 请输入手机号码哦~");
                return;
            }
            String rawPassword = passwordEditText.getText().toString();
            if (rawPassword.equals("")) {
                ToastUtil.show(LoginAccountActivity.this, "请输入密码~");
                return;
            } else if (rawPassword.length() < 6 || rawPassword.length() > 16) {
                ToastUtil.show(LoginAccountActivity.this, "密码为6-16位");
                return;
            }
            // A number already marked suspicious skips the security check that could open the
            // verification page.
            if (suspiciousChecked) {
                //账号可疑,不弹出短信验证
                phoneLoginTask(inputIdentifier, rawPassword);
            } else {
                checkSecurityThenLogin(inputIdentifier,rawPassword);
            }
        }

    }

    /**
     * 是否为快速点击
     */
    private boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        // Compares against the previous call, whether or not that call was rejected.
        boolean isDoubleClick = (time - lastClickTime) < clickIntervalMs;
        lastClickTime = time;
        return isDoubleClick;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 已经登录
        if (AccountConfig.getInstance().isLogin()) {
            HashMap<String, Object> map = new HashMap<>(1);
            DilutionRouter.getInstance().openWithParams("oblatia", "/login/account/email", map);
            finish();
            return;
        }
        initParentViewBar(getParentView());
        initUI();
        // titleBarCommon comes from PeriodBaseActivity.
        titleBarCommon.setTitle("");
        titleBarCommon.getViewBottomLine().setVisibility(View.GONE);
    }

    protected void onPause() {
        super.onPause();
        DeviceUtils2.recordPause(this);
    }

    private void initParentViewBar(View pView) {
        if(pView != null){
            ParentViewHelper helper = new ParentViewHelper(pView);
            helper.init();
        }
    }

    private void checkSuspiciousStatus() {
        String nowInputPhone = emailEditText.getText().toString();
        // An empty field or no saved phone always clears the flag.
        if (StringUtils.isEmpty(nowInputPhone) || StringUtils.isEmpty(suspiciousSavedPhone)) {
            suspiciousChecked = false;
            LogUtils.i(VelmefenReactActivity.LOG_TAG, "logD checkSuspiciousStatus params null nowInputPhone=" + nowInputPhone + ",susSaveStatePhone=" + suspiciousSavedPhone);
            return;
        }

        // The flag stays on only for an exact string match with the saved phone, e.g. adding one
        // digit clears it and deleting that digit sets it again.
        if (!nowInputPhone.equals(suspiciousSavedPhone)) {
            suspiciousChecked = false;
        } else if (nowInputPhone.equals(suspiciousSavedPhone)) {
            suspiciousChecked = true;
        }
        LogUtils.i(VelmefenReactActivity.LOG_TAG, "logD checkSuspiciousStatus nowInputPhone=" + nowInputPhone + ",susSaveStatePhone=" + suspiciousSavedPhone + ",susSaveStateIsChecked=" + suspiciousChecked);
    }

    private void checkSecurityThenLogin(String phone, String rawPassword) {
        // Returns silently while the previous LoginTask2 is still PENDING or RUNNING.
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }
        loginTask = new LoginTask2(this);
        loginTask.setResultHandler(new ResultHandler() {
            @Override
            public void onMessage(String msg) {
                super.onMessage(msg);

            }

            @Override
            public void onResult(Object obj) {
                super.onResult(obj);
                // Results of other types are ignored and leave loginResponse unchanged.
                if (!(obj instanceof LoginResult)) return;
                loginResponse = (LoginResult) obj;
                //如果有安全验证
                if (loginResponse.code == 1 && !StringUtils.isEmpty(loginResponse.securityUrl)) {
                    //跳到安全验证页面
                    ToastUtil.show(AppContextHolder.getContext(), "请进行安全验证");
                    DilutionRouter.getInstance().open(loginResponse.securityUrl);
                    return;
                }
                // With no verification required, the phone login starts at once with the same
                // credentials.
                phoneLoginTask(phone, rawPassword);
            }
        });
        loginTask.start(new String[]{phone, "2", "86"});
    }

    public static void enterActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LoginAccountActivity.class);
        context.startActivity(intent);
    }

    private void initUI() {
        findViewById(R.id.tvForgetPswd).setOnClickListener(this);
        findViewById(R.id.login_by_oversea).setOnClickListener(this);
        findViewById(R.id.login_btn_account).setOnClickListener(this);
        emailEditText = findViewById(R.id.login_et_email);
        emailEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSuspiciousStatus();
            }
        });
        passwordEditText = findViewById(R.id.login_et_password);
        // Prefills both fields from LoginActivity's static loginConfig when its isPrivate flag is
        // set.
        if (LoginActivity.loginConfig.isPrivate) {
            String phone = LoginActivity.loginConfig.extras.getString("phone");
            String pwd = LoginActivity.loginConfig.extras.getString("pwd");
            emailEditText.setText(phone);
            passwordEditText.setText(pwd);
        }

        protocolView = findViewById(R.id.protocol_view);
        protocolView.initDefault();

        bottomProtocolView = findViewById(R.id.protocol_bottom_view);
        // The bottom protocol view has no checkbox; only protocolView gates the login button.
        bottomProtocolView.setShowCheck(false);
    }
    /**
     * 带短信验证参数的登录任务
     */
    private void phoneLoginTask(final String phone, final String password) {
        PhoneLoginTask task = new PhoneLoginTask(this);
        // Runs silently; once it delivers any result, the handler closes this screen without
        // inspecting that result.
        task.setSilent(true);
        task.setResultHandler(new ResultHandler() {
            @Override
            public void onResult(Object obj) {
                super.onResult(obj);
                LoginAccountActivity.this.finish();
            }
        });
        // The fourth value is the token from the last security check, or an empty string if none
        // has returned.
        task.start(new String[]{phone, password, "", loginResponse != null ? loginResponse.token : ""});
    }
}
