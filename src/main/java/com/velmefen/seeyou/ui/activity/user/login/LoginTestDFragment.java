/*
 * Shows one-key login variant B. The phone number sits in an EditText, and the protocol view gets
 * an operator clause whose type comes from ParentViewHelper. The login button starts
 * CmccSsoManager's login once the protocol is agreed. The SMS entry closes this activity and opens
 * LoginActivity with isFromThirdLogin set. A listener registered in onCreate fills the phone field
 * when CmccSsoManager reports a number.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.account.cmccsso.CmccListener;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * 一键登录的方式B
 */
public class LoginTestDFragment extends PeriodBaseFragment implements View.OnClickListener {
    private EditText phoneEdit;
    private Button loginButton;
    private ShareLoginController controller;
    private TextView protocolTextView;
    private LinearLayout smsLoginLayout;
    private ProtocolView protocolView;
    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_d;
    }

    private void initUI(View v) {
        controller = new ShareLoginController(getActivity(), v);
        controller.setLoginCallback(LoginActivity.loginListener);
        controller.initViews(1);
        loginButton = (Button) v.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        phoneEdit = (EditText) v.findViewById(R.id.login_et_phone);
        // A non-empty com.cmic.sso.c.a.i is placed in the field as is, with no "+86" prefix,
        // unlike variant A.
        if (!TextUtils.isEmpty(com.cmic.sso.c.a.i)) {
            phoneEdit.setText(com.cmic.sso.c.a.i);
        }
        smsLoginLayout = (LinearLayout) v.findViewById(R.id.layout_by_sms);
        smsLoginLayout.setOnClickListener(this);

        protocolTextView = (TextView) v.findViewById(R.id.protocol_txt);
        // The operator protocol type is derived by ParentViewHelper from the activity and
        // protocolTextView, not from the carrier name as in variant A.
        int type = ParentViewHelper.getProtocolType(getActivity(), protocolTextView);

        String carrierName = NetworkUtil.getOperatorName(getActivity().getApplicationContext());
        protocolView = v.findViewById(R.id.protocol_view);
        protocolView.initProtocol();
        // The carrier name may be empty, which leaves the clause title as only "认证服务条款".
        protocolView.addOperatorProtocol(carrierName + "认证服务条款", type);
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBarCommon.setVisibility(View.GONE);
        initUI(rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            if (protocolView.isNotAgreed()) {
                return;
            }
            // Disabled until onFail re-enables it; success leaves it disabled.
            loginButton.setEnabled(false);
            CmccSsoManager.getInstance().loginWithCallback(getActivity(),
                    new CmccSsoManager.LoginCallback() {
                        @Override
                        public void onSuccess() {
                            //do nothing.
                        }

                        @Override
                        public void onFail() {
                            loginButton.setEnabled(true);
                        }
                    });
            // Each tap records two click events, one per tracking key.
            EventTracker.trackEvent("2","dlydfa_dl");
            EventTracker.trackEvent("2", "lyh_yjdl");
        } else if (id == R.id.layout_by_sms) {
            // finish only schedules the close, so getActivity still returns the activity for the
            // launch below.
            this.getActivity().finish();
            LoginOptions options = new LoginOptions();
            options.isFromThirdLogin = true;
            LoginActivity.enterActivity(getActivity(), options);

            EventTracker.trackEvent("2", "dlydfa_dx");
            EventTracker.trackEvent("2", "lyh_gddlfs");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CmccSsoManager.getInstance().setCmccListener(new CmccListener() {
            @Override
            public void onPhoneNumber(String phoneNumber) {
                // The null check covers a number reported before initUI has found the field.
                if (phoneEdit != null && !TextUtils.isEmpty(phoneNumber)) {
                    phoneEdit.setText(phoneNumber);
                }
            }
        });
        // 进入页面成功
        EventTracker.trackEvent("1", "lyh_yjdl");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        controller.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        controller.dismissDialogDelayed();
        // 延迟执行的标志
        ShareLoginController.deferredMode = true;
    }
}
