/*
 * Email re-login screen. When LoginActivity.loginConfig is private, it pre-fills the fields from
 * its "phone" and "pwd" extras. It checks the email and password locally before starting
 * LoginAccountTask. Other controls open LoginActivity, PhoneLoginActivity or the find-account
 * route. The shown screen is tracked with "1" and the login click with "2" under the same event
 * key.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.ui.activity.user.task.LoginAccountTask;
import com.oblatia.app.common.util.CheckUtil;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;

public class ReLoginEmailFragment extends PeriodBaseFragment implements View.OnClickListener {

    private TextView moreBtn;
    private EditText emailEdit;
    private EditText passwordEdit;

    private void initUI(View rootView) {
        // The fragment hides the shared title bar and supplies its own controls from the layout.
        titleBarCommon.setVisibility(View.GONE);

        moreBtn = rootView.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(getActivity());
            }
        });
        rootView.findViewById(R.id.tvForgetPswd).setOnClickListener(this);
        rootView.findViewById(R.id.login_by_oversea).setOnClickListener(this);
        rootView.findViewById(R.id.login_btn_account).setOnClickListener(this);

        emailEdit = (EditText) rootView.findViewById(R.id.login_et_email);
        passwordEdit = (EditText) rootView.findViewById(R.id.login_et_password);

        // Only a private config pre-fills the fields. Its "phone" extra goes into the email field.
        if (LoginActivity.loginConfig.isPrivate) {
            String phone = LoginActivity.loginConfig.extras.getString("phone");
            String pwd = LoginActivity.loginConfig.extras.getString("pwd");

            emailEdit.setText(phone);
            passwordEdit.setText(pwd);
        }

        ProtocolPrivacyHighlightTextView pphtTextView = (ProtocolPrivacyHighlightTextView) rootView.findViewById(R.id.ppht_text_view);
        // Sets the lead-in text placed before the highlighted agreement links.
        pphtTextView.setFrontTxt4AllChannels("点击登录即表示同意");
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_email;
    }

    /**
     * Tracking runs after super.initView and initUI, once the views exist.
     */
    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        initUI(rootView);

        EventTracker.trackEvent("1", "cxdl_scdlfs_yx");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_by_oversea) {
            PhoneLoginActivity.enterActivity(getActivity());
        } else if (id == R.id.tvForgetPswd) {
            DilutionRouter.getInstance().open("oblatia:///find/account/main");
        } else if (id == R.id.login_btn_account) {
            EventTracker.trackEvent("2", "cxdl_scdlfs_yx");
            loginWithEmail();
        }
    }

    /**
     * The checks run in order: empty name, email format via CheckUtil, empty password, then
     * length. Example: a 5-character password is rejected, a 16-character one passes, a
     * 17-character one is rejected. Nothing is trimmed, so spaces count toward the length.
     */
    private void loginWithEmail() {
        String email = emailEdit.getText().toString();
        if (TextUtils.isEmpty(email)) {
            ToastUtil.show(getActivity(), "请输入用户名~");
            return;
        }
        if (!CheckUtil.isEmail(email)) {
            ToastUtil.show(getActivity(), "邮箱有误");
            return;
        }
        String pwd = passwordEdit.getText().toString();
        if (pwd.equals("")) {
            ToastUtil.show(getActivity(), "请输入密码~");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 16) {
            ToastUtil.show(getActivity(), "密码为6-16位");
            return;
        }
        // Only the email and password are passed, and no result handler is attached here.
        LoginAccountTask loginAccountTask = new LoginAccountTask(getActivity());
        loginAccountTask.launch(new String[]{email, pwd});
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
