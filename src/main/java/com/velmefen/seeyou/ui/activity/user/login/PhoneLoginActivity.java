/*
 * Lets a user log in with a country code, phone number and password, in one or two network steps.
 * Three text watchers track whether each field is non-blank, and the login button is enabled only
 * when all three are. A click is debounced and validated. Normally LoginTask2 runs first, and its
 * LoginResult either opens a verification route taken from the result's message or leads straight
 * to PhoneLoginTask, which finishes the activity on its result. An AccountEvent of type 19 records
 * the current country label and phone, so later clicks with the same two values skip the
 * LoginTask2 step.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.LoginTracker;
import com.velmefen.seeyou.account.model.LoginResult;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackActivity;
import com.velmefen.seeyou.ui.activity.my.feedback.FeedBackRepository;
import com.velmefen.seeyou.ui.activity.user.countrycode.CountryCodeActivity;
import com.velmefen.seeyou.ui.activity.user.countrycode.callback.CountryCodeCallback;
import com.velmefen.seeyou.ui.activity.user.task.LoginTask2;
import com.velmefen.seeyou.ui.activity.user.task.PhoneLoginTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.quavolix.android.react.ui.VelmefenReactActivity;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.webview.WebViewActivity;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PhoneLoginActivity extends PeriodBaseActivity implements View.OnClickListener {

    private ImageView leftIcon;
    private TextView titleView;
    private TextView rightText;
    private TextView settingDot;
    /**
     * Kept so loginWithAccount can refuse to start another LoginTask2 while this one's status is
     * not FINISHED.
     */
    private LoginTask2 loginTask;

    private RelativeLayout countryCodeLayout;
    private TextView countryCodeView;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private Button loginButton;
    /**
     * Last LoginResult delivered by LoginTask2. Its extra is sent as the fourth argument of
     * PhoneLoginTask, or "" if no result has arrived yet.
     */
    private LoginResult loginResult;

    /**
     * Set by the three text watchers. The login button is enabled only while all three are true,
     * and any field going blank disables it.
     */
    private boolean hasCountryCode = false;
    private boolean hasPhone = false;
    private boolean hasPassword = false;

    /**
     * Bare dialing code sent to both login tasks. It defaults to the value that matches the label
     * set in setLisenter and is replaced by countryCodeCallback with the code alone, without the
     * "+".
     */
    private String countryCode = "86";


    // 防快速点击
    private long lastClickTime;
    /**
     * A click that lands less than this many milliseconds after the previous click is ignored by
     * isFastClick.
     */
    private final int clickIntervalMs = 1000;

    /**
     * Filled only by onAccountEvent. It holds the full label text of countryCodeView, not the bare
     * countryCode, so it is compared against that label.
     */
    private String savedCountryCode; // 可疑时，输入的区号
    private String savedPhone; // 可疑时，输入的手机号
    private boolean isSuspicious;

    /**
     * Sets isSuspicious to true only when both the current label and the current phone text equal
     * the saved pair. An empty value or any mismatch clears the flag. It runs after each country
     * selection and each phone edit.
     */
    private void updateSuspiciousStatus() {
        String nowInputCountryCode = countryCodeView.getText().toString();
        String nowInputPhone = phoneEdit.getText().toString();
        // The saved fields stay null until the first type-19 event, so before that this path
        // always clears the flag and returns.
        if (StringUtils.isNull(nowInputCountryCode)
                || StringUtils.isNull(nowInputPhone)
                || StringUtils.isNull(savedCountryCode)
                || StringUtils.isNull(savedPhone)) {
            isSuspicious = false;
            LogUtils.i(VelmefenReactActivity.LOG_TAG, "logD checkSuspiciousStatus params null nowInputCountryCode=" + nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" + savedCountryCode + ",susSaveStatePhone=" + savedPhone);
            return;
        }
        // Example: the saved phone is "123" and the user types one more digit, making it "1234".
        // The values no longer match, so the flag clears and the next click goes through
        // LoginTask2 again.
        if (!nowInputCountryCode.equals(savedCountryCode)
                || !nowInputPhone.equals(savedPhone)) {
            isSuspicious = false;
        } else {
            if (nowInputCountryCode.equals(savedCountryCode)
                    && nowInputPhone.equals(savedPhone)) {
                isSuspicious = true; // 命中
            }
        }
        LogUtils.i(VelmefenReactActivity.LOG_TAG, "logD checkSuspiciousStatus nowInputCountryCode=" + nowInputCountryCode + ",nowInputPhone=" + nowInputPhone + ",susSaveStateCountryCode=" + savedCountryCode + ",susSaveStatePhone=" + savedPhone);
    }

    /**
     * Shows the feedback dot when FeedBackRepository reports unread feedback. Focusing the phone
     * field and opening the keyboard are posted to run 250 ms later instead of at once.
     */
    private void setupTitle() {
        titleView.setText("海外手机登录");

        rightText.setText(getResources().getText(R.string.feedback_sub));
        if (FeedBackRepository.getInstance(getApplicationContext()).hasUnreadFeedback(this)) {
            settingDot.setVisibility(View.VISIBLE);
        } else {
            settingDot.setVisibility(View.GONE);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                phoneEdit.requestFocus();
                DeviceUtils2.showSoftInput3(PhoneLoginActivity.this, phoneEdit);
            }
        }, 250);
    }

    /**
     * Set to this in onCreate. It is the context for opening the country-code and feedback
     * screens.
     */
    private Activity activity;

    /**
     * The login button starts disabled, and only the text watchers enable it.
     */
    private void findViews() {
        leftIcon = findViewById(R.id.ivLeft);
        titleView = findViewById(R.id.tvTitle);
        rightText = findViewById(R.id.tvRight);
        settingDot = findViewById(R.id.tvSettingDot);

        countryCodeLayout = findViewById(R.id.edit_rl_card);
        countryCodeView = findViewById(R.id.tv_country_code);
        phoneEdit = findViewById(R.id.ed_phone_code);
        passwordEdit = findViewById(R.id.ed_phone_password);
        loginButton = findViewById(R.id.edit_btn_login);
        loginButton.setEnabled(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_phone_login;
    }

    /**
     * The custom title bar layout is set before findViews looks up the title ids. setupTitle and
     * setLisenter use the found views, so they must come after findViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;

        titleBarCommon.setCustomTitleBar(R.layout.layout_login_head);

        findViews();
        setupTitle();
        setLisenter();
    }

    /**
     * Example: name N with code "1" shows the label "N(+1)" and stores "1" in countryCode. Setting
     * the label also fires countryCodeWatcher. The keyboard is scheduled only while the phone
     * field is empty, and the suspicious check reruns because the label changed.
     */
    private CountryCodeCallback countryCodeCallback = new CountryCodeCallback() {
        @Override
        public void onCountrySelected(String countryName, String countryCode) {
            countryCodeView.setText(countryName + "(+" + countryCode + ")");
            PhoneLoginActivity.this.countryCode = countryCode;

            if (StringUtils.isEmpty(phoneEdit.getText().toString())) {
                BindingController.getInstance(AppContextHolder.getContext()).scheduleShowKeyboard();
            }
            updateSuspiciousStatus();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Pairs with the callback handed to CountryCodeActivity.enterActivity in onClick.
        CountryCodeActivity.cancelCountryCodeListener();
    }

    /**
     * The watchers are attached before the default label is set. Setting that text then fires
     * countryCodeWatcher, so hasCountryCode starts out true.
     */
    public void setLisenter() {
        leftIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);

        countryCodeLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        phoneEdit.addTextChangedListener(phoneWatcher);
        countryCodeView.addTextChangedListener(countryCodeWatcher);
        passwordEdit.addTextChangedListener(passwordWatcher);
        countryCodeView.setText("中国(+86)");
    }

    /**
     * After trimming, blank text clears hasCountryCode and disables the button. Non-blank text
     * enables the button only if the phone and password flags are already set. The other two
     * watchers follow the same rule for their own fields.
     */
    TextWatcher countryCodeWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {

            if (s.toString().trim().length() != 0) {
                hasCountryCode = true;
                if (hasPhone && hasPassword) {
                    loginButton.setEnabled(true);
                }
            } else {
                hasCountryCode = false;
                loginButton.setEnabled(false);
            }
        }
    };
    TextWatcher passwordWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void afterTextChanged(Editable s) {


            if (s.toString().trim().length() != 0) {
                hasPassword = true;
                if (hasPhone && hasCountryCode) {
                    loginButton.setEnabled(true);
                }
            } else {
                hasPassword = false;
                loginButton.setEnabled(false);
            }
        }
    };
    TextWatcher phoneWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // On every change it also calls ThemeManager.notifyInput and reruns the suspicious check
        // against the saved phone.
        public void afterTextChanged(Editable s) {
            ThemeManager.notifyInput();
            if (s.toString().trim().length() != 0) {
                hasPhone = true;
                if (hasCountryCode && hasPassword) {
                    loginButton.setEnabled(true);
                }

            } else {
                hasPhone = false;
                loginButton.setEnabled(false);
            }

            updateSuspiciousStatus();
        }
    };

    /**
     * Adds login_value "3" to the base class's analytics map.
     */
    @Override
    public HashMap<String, Object> buildGaExtra() {
        HashMap<String, Object> extra = super.buildGaExtra();
        extra.put("login_value", "3");
        return extra;
    }

    public static void enterActivity(Context activity) {
        Intent intent = new Intent();
        intent.setClass(activity, PhoneLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Delivered on the main thread. For type 19 it first closes a WebViewActivity on top of the
     * stack if that activity is not already finishing. It then marks the current label and phone
     * as saved and calls doLogin directly with the current field values.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent accountEvent) {
        if (accountEvent.type == 19) {
            Activity curActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            if (curActivity instanceof WebViewActivity) {
                if (!curActivity.isFinishing()) {
                    curActivity.finish();
                }
            }

            // 标记掉确用到了可疑功能
            isSuspicious = true;
            savedCountryCode = this.countryCodeView.getText().toString();
            savedPhone = this.phoneEdit.getText().toString();

            doLogin(phoneEdit.getText().toString(), passwordEdit.getText().toString(), countryCode);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.edit_rl_card) {
            CountryCodeActivity.enterActivity(activity, countryCodeCallback);

        } else if (id == R.id.edit_btn_login) {
            // The debounce runs before tracking, so ignored clicks are never tracked.
            if (isFastClick()) {
                return;
            }
            LoginTracker.trackCheckLogin(4);
            login();
        } else if (id == R.id.ivLeft) {
            finish();
        }else if (id == R.id.tvRight) {
            com.oblatia.app.common.util.IntentUtils.startActivity(activity, FeedBackActivity.class);
        }
    }

    /**
     * lastClickTime is updated even for rejected clicks. Taps at 0, 600 and 1200 ms: the first is
     * accepted because lastClickTime starts at 0. The next two are rejected because each gap (600
     * ms) is under 1000 ms.
     */
    private boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean isFastClick = now - lastClickTime < clickIntervalMs;
        lastClickTime = now;
        return isFastClick;
    }

    /**
     * validateInput returns true when input is missing. With valid input, a suspicious match goes
     * straight to PhoneLoginTask; otherwise LoginTask2 runs first.
     */
    private void login() {
        String phone = phoneEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String countryCode = this.countryCode;

        if (validateInput(phone, password, countryCode)) {
            return;
        }

        if (isSuspicious) {
            doLogin(phone, password, countryCode);
        } else {
            loginWithAccount(phone, password, countryCode);
        }
    }

    /**
     * Runs without a loading indicator and finishes the activity on any result. The fourth
     * argument uses the stored loginResult.extra, or "" when no LoginResult exists.
     */
    private void doLogin(String nPhone, String password, String countryCode) {
        Context context = getApplicationContext();
        PhoneLoginTask loginTask = new PhoneLoginTask(this);
        loginTask.setShowLoading(false);
        loginTask.setResultHandler(new ResultHandler() {
            @Override
            public void onResult(Object result) {
                finish();
            }
        });
        loginTask.launch(new String[]{nPhone, password, countryCode
                , loginResult == null?"":loginResult.extra
        });
    }

    /**
     * Returns true, with a toast, for the first empty value, checked in the order code, phone,
     * password. It returns false only when all three are non-empty.
     */
    private boolean validateInput(String nPhone, String password, String countryCode) {
        if (StringUtils.isEmpty(countryCode)) {
            ToastUtil.show(this," 请选择国家区号哦~");
            return true;
        } else if (StringUtils.isEmpty(nPhone)) {
            ToastUtil.show(this," 请输入手机号码哦~");
            return true;
        } else if (StringUtils.isEmpty(password)) {
            ToastUtil.show(this, "请输入密码~");
            return true;
        }
        return false;
    }

    /**
     * Returns silently if an earlier LoginTask2 is still pending or running.
     */
    private void loginWithAccount(final String nPhone, final String password, final String countryCode) {
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED) {
            return;
        }

        loginTask = new LoginTask2(this);
        loginTask.setResultHandler(new ResultHandler() {
            @Override
            public void onMessage(String message) {
                super.onMessage(message);
            }

            @Override
            public void onResult(Object result) {
                super.onResult(result);
                // Results that are not a LoginResult are ignored and the login stops here.
                if (!(result instanceof LoginResult)) {
                    return;
                }
                loginResult = (LoginResult) result;
                // Code 1 with a non-empty message opens that message as a route for verification.
                // Any other result goes on to PhoneLoginTask right away.
                if (loginResult.code == 1 && !StringUtils.isNull(loginResult.message)) {
                    ToastUtil.show(AppContextHolder.getContext(), "请进行安全验证");
                    DilutionRouter.getInstance().open(loginResult.message);
                } else {
                    doLogin(nPhone, password, countryCode);
                }
            }
        });

        // This step receives the phone, the fixed "3" and the country code. The password is not
        // passed here.
        loginTask.launch(new String[]{nPhone, "3", countryCode});

    }

}
