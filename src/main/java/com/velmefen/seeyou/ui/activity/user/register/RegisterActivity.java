/*
 * Email registration screen. It reads email, password and nickname, checks them locally, and only
 * on valid input starts a RegisterTask with the email and password. The screen closes when that
 * task reports a result. The nickname is only length-checked and is never sent. The screen also
 * closes on a successful LoginEvent, delivered on the main thread. onCreate builds the views
 * before creating the ShareLoginController, which is released in onDestroy and asked to dismiss
 * its dialog on every resume; activity results are forwarded to SocialService.
 */
package com.velmefen.seeyou.ui.activity.user.register;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.ui.activity.user.task.RegisterTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 注册界面
 */
@Deprecated
public class RegisterActivity extends PeriodBaseActivity implements View.OnClickListener {

    private static final String TAG = "RegisterActivity";
    EditText emailEdit;// 用户邮箱
    EditText passwordEdit;// 用户密码
    EditText nicknameEdit;// 用户昵称
    private Token token = null;
    /**
     * Filled in onCreate from UserController.
     */
    private int userType;// 用户类型
    /**
     * Filled in onCreate from UserController.
     */
    private int thirdPartyMode;// 第三方登录类型
    private ProgressDialog progressDialog;
    private ShareLoginController loginController;

    private boolean closedByUser;// 用户按返回键或按返回按钮关闭页面

    @Override
    public int getLayoutId() {
        return R.layout.layout_register;
    }

    /**
     * Called from onCreate after super.onCreate. It wires the title back button and the finish
     * button, and chains the Enter key: Enter in the email field moves focus to the password
     * field, and Enter in the password field submits.
     */
    private void initUI() {
        this.titleBarCommon.setTitle(R.string.registration);
        this.titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closedByUser = true;
                finish();
            }
        });
        emailEdit = (EditText) findViewById(R.id.login_et_email);
        passwordEdit = (EditText) findViewById(R.id.login_et_password);
        nicknameEdit = (EditText) findViewById(R.id.login_et_nickname);
        findViewById(R.id.login_btn_finish).setOnClickListener(this);
        emailEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is matched, so one Enter press acts once and not again on key
                // up; returning true consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    emailEdit.clearFocus();
                    passwordEdit.requestFocus();
                    return true;
                }
                return false;
            }
        });
        passwordEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitRegister();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * validateInput returns true on error, so any failed check stops here after its toast and no
     * task is started.
     */
    private void submitRegister() {
        String email = emailEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        String nickname = nicknameEdit.getText().toString();
        if (validateInput(email, password, nickname)) {
            return;
        }

        RegisterTask task = new RegisterTask(this);
        task.setResultHandler(new ResultHandler() {
            @Override
            public void onResult(Object result) {
                // Any result closes the screen; onMessage is not overridden here.
                RegisterActivity.this.finish();
            }
        });
        // Only email and password go to the task, in that order.
        task.start(new String[]{email, password});
    }

    /**
     * 验证用户输入，输入有误时提示并返回 true
     */
    private boolean validateInput(String email, String password, String nickName) {
        if ((email == null) || email.equals("")) {
            ToastUtil.show(this, "请输入邮箱~");
            return true;
        } else if (!CheckUtil.isEmail(email)) {
            ToastUtil.show(this, "邮箱格式错误~");
            return true;
        }

        if ((password == null) || password.equals("")) {
            ToastUtil.show(this, "请输入密码~");
            return true;
        } else if ((password.length() < 6) || (password.length() > 16)) {
            ToastUtil.show(this, "密码位数为6-16位哟~");
            return true;
        }

        // A nickname whose word count is over 16 is rejected.
        if (CheckUtil.getWordCount(nickName) > 16) {
            ToastUtil.showRes(this, R.string.nickname_limit);
            return true;
        }
        return false;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is added before starting, so the screen is opened in a new task.
     */
    public static void enterActivity(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RegisterActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        try {
            if (null != event && event.isSuccess()) {
                finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the close as user-initiated, same as the title back button.
        closedByUser = true;
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login_btn_finish) {
            submitRegister();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        initUI();
        userType = UserController.getInstance().getUserType(this);
        thirdPartyMode = UserController.getInstance().getLoginMode(this);
        loginController = new ShareLoginController(this);
        // Passes 3 here, where the phone registration screen passes 2.
        loginController.initViews(3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the social login SDK receives its callbacks.
        SocialService.getInstance().onActivityResult(requestCode, resultCode, data);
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
        // Runs on every resume, including returns from other screens.
        loginController.dismissDialogDelayed();
    }

}
