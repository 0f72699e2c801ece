/*
 * Shows one-key login variant A: the carrier name, a phone number and a button that starts
 * CmccSsoManager's login once the protocol is agreed. initView hides the title bar, runs
 * ParentViewHelper on the root view, then wires the views in initUI. The listener set in onCreate
 * fills the number view whenever CmccSsoManager reports one. Tapping the number switches
 * LoginActivity to SMS login, and the account icon opens email login.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper;
import com.velmefen.seeyou.ui.widget.ProtocolView;
import com.oblatia.account.cmccsso.CmccListener;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * 一键登录方式A
 */
public class LoginTestDAFragment extends PeriodBaseFragment implements View.OnClickListener {
    private TextView phoneNumberView;
    private Button loginButton;
    private TextView serviceView;
    private ShareLoginController controller;
    private ProtocolView protocolView;
    private ProtocolView bottomProtocolView;

    @Override
    protected int getLayout() {
        return R.layout.layout_login_test_d_a_onekey;
    }

    private void prepareOneKeyAuth(View view) {
        // A null view skips the helper.
        if (view != null) {
            new ParentViewHelper(view).init();
        }
    }

    private void initUI(View v) {
        controller = new ShareLoginController(getActivity(), v);
        // 本页面的统计事件不需要
        controller.setStatisticsEnabled(false);
        controller.setLoginCallback(LoginActivity.loginListener);
        controller.initViews(1);
        loginButton = (Button) v.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        serviceView = (TextView) v.findViewById(R.id.tv_phone_service);
        // An empty carrier name hides the service label; otherwise it reads "<name>认证".
        String carrierName = NetworkUtil.getOperatorName(getActivity().getApplicationContext());
        if (StringUtils.isEmpty(carrierName)) {
            serviceView.setVisibility(View.GONE);
        } else {
            serviceView.setText("" + carrierName + "认证");
        }
        phoneNumberView = (TextView) v.findViewById(R.id.tv_phone_number);
        phoneNumberView.setOnClickListener(this);
        // A non-empty value in com.cmic.sso.c.a.i is shown with a "+86 " prefix. The onCreate
        // listener overwrites the text when a number arrives.
        if (!TextUtils.isEmpty(com.cmic.sso.c.a.i)) {
            phoneNumberView.setText("+86 " + com.cmic.sso.c.a.i);
        }
        protocolView = (ProtocolView) v.findViewById(R.id.protocol_view);
        protocolView.initProtocol();

        // 底部的协议栏
        bottomProtocolView = (ProtocolView) v.findViewById(R.id.protocol_bottom_view);
        boolean isCT = TextUtils.equals("中国电信", carrierName);
        boolean isUnicom = TextUtils.equals("中国联通", carrierName);
        // The bottom protocol type is 4 or 5 when the carrier name matches the first or second
        // literal, and 3 otherwise, including when the name is empty.
        int type = isCT ? 4 : isUnicom ? 5 : 3;
        bottomProtocolView.setOperatorProtocol(carrierName + "认证服务条款", type);

        View emailView = v.findViewById(R.id.login_iv_account);
        // Not every layout has this view, hence the null check.
        if (emailView != null) {
            emailView.setOnClickListener(this);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        titleBarCommon.setVisibility(View.GONE);
        prepareOneKeyAuth(rootView);
        initUI(rootView);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            if (protocolView.isNotAgreed()) {
                return;
            }
            // Disabled so repeated taps can't start more logins. Only onFail re-enables it, so
            // after success it stays disabled.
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
            EventTracker.trackEvent("2", "lyh_yjdl");
        } else if (id == R.id.tv_phone_number) {
            // 跳转至验证码登录
            FragmentActivity activity = getActivity();
            // Only works when hosted by LoginActivity; in any other host the tap does nothing.
            if (activity instanceof LoginActivity) {
                ((LoginActivity) activity).toSmsLoginFragment();
            }
        } else if (id == R.id.login_iv_account) {
            LoginAccountFoEmailActivity.enterActivity(
                    getActivity().getApplicationContext());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CmccSsoManager.getInstance().setCmccListener(new CmccListener() {
            @Override
            public void onPhoneNumber(String phoneNumber) {
                // The check covers a number that arrives before initUI has found the view, and
                // ignores empty numbers.
                if (phoneNumberView != null && !TextUtils.isEmpty(phoneNumber)) {
                    // 设置电话号码
                    phoneNumberView.setText("+86 " + phoneNumber);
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
