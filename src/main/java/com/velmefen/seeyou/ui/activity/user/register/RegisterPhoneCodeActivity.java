/*
 * Takes the SMS code for the phone named in the intent and registers it through AccountManager on
 * a background task. On success it stores "phone" as the login type, has LoginController parse the
 * returned account data and run its login-success handling, then closes. On failure it shows the
 * server's message and stays open so the code can be entered again.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.StringUtils;

/**
 * The second step of a phone registration: the code sent by SMS registers the phone, and the new
 * account is logged in (its login closes the registration screens).
 */
public class RegisterPhoneCodeActivity extends PeriodBaseActivity {
    /**
     * Extra keys shared by enterActivity, which writes them, and onCreate, which reads them.
     */
    private static final String EXTRA_PHONE = "phone";
    private static final String EXTRA_COUNTRY_CODE = "country_code";
    private String phone;
    /**
     * Read as an int extra, defaulting to 86 when the extra is absent.
     */
    private int countryCode;

    /**
     * stage and type tell which step sent the code; this page only takes the code.
     */
    public static void enterActivity(Context context, String phone, int stage, int countryCode, int type) {
        Intent intent = new Intent(context, RegisterPhoneCodeActivity.class);
        intent.putExtra(EXTRA_PHONE, phone);
        intent.putExtra(EXTRA_COUNTRY_CODE, countryCode);
        // NEW_TASK lets a context that is not an Activity, such as the application context, start
        // this screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_register_phone_code;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setTitle(R.string.register);
        phone = getIntent().getStringExtra(EXTRA_PHONE);
        // The default applies only when the extra is missing; enterActivity always puts one.
        countryCode = getIntent().getIntExtra(EXTRA_COUNTRY_CODE, 86);
        final EditText codeEdit = findViewById(R.id.ed_register_code);
        findViewById(R.id.btn_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeEdit.getText().toString();
                // An empty code stops here with a toast and sends no request.
                if (StringUtils.isEmpty(code)) {
                    ToastUtil.show(RegisterPhoneCodeActivity.this, "请输入短信验证码~");
                    return;
                }
                register(code);
            }
        });
    }

    private void register(final String code) {
        // The task and its toasts use the application context, which stays valid after this screen
        // finishes.
        final Context context = getApplicationContext();
        AsyncTaskHelper.execute(context, new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                // Runs off the main thread; its return value arrives in onFinish as data.
                return AccountManager.getInstance().registerPhone(phone, code, countryCode);
            }

            @Override
            public void onFinish(Object data) {
                // The cast relies on onExcute returning the HttpResult from registerPhone.
                HttpResult result = (HttpResult) data;
                if (!AccountHttpManager.isSuccessResult(result)) {
                    ToastUtil.show(context, AccountHttpManager.getResponseMessage(result));
                    return;
                }
                AccountPrefs.getInstance(context).setLoginType("phone");
                LoginController controller = LoginController.getInstance();
                // The reply's data is parsed as a login result, as LoginTokenTask does for
                // third-party logins.
                controller.parseLoginResult(false, false, context, AccountHttpManager.getResultData(result));
                // The user id is read after the result is parsed. The third argument is 0 here,
                // where LoginTokenTask passes the token type.
                controller.handleLoginSuccess(context, UserController.getInstance().getUserId(context), 0);
                // The screen closes only on success.
                finish();
            }
        });
    }
}
