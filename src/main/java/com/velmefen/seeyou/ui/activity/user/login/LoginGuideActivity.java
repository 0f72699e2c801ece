/*
 * Shows a one-tap login screen that displays the number supplied by CmccSsoManager. The login
 * button starts one-tap login and is enabled again only on failure, while the "more" option opens
 * LoginActivity in third-login and SMS mode. A ShareLoginController, bound to the window's decor
 * view and to LoginActivity's static listener, runs the shared views and is unregistered in
 * onDestroy.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper;
import com.oblatia.account.cmccsso.PhoneNumberListener;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * 登录引导页
 */
public class LoginGuideActivity extends PeriodBaseActivity implements android.view.View.OnClickListener {

    private ShareLoginController presenter;
    private TextView phoneTextView;
    private Button loginButton;
    private TextView protocolTextView;
    private LinearLayout container;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_login_guide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBarCommon.setVisibility(View.GONE);

        initUI();

        CmccSsoManager.getInstance().setCmccListener(new PhoneNumberListener() {
            @Override
            public void onPhoneNumber(String phon) {
                // A number that arrives later replaces the shown one; an empty number is ignored,
                // so the earlier value stays.
                if (phoneTextView != null && !TextUtils.isEmpty(phon)) {
                    phoneTextView.setText(phon);
                }
            }
        });

        EventTracker.trackEvent("1", "xyh_yjdl");
	}

    private void initUI() {
        presenter = new ShareLoginController(this, getWindow().getDecorView());
        // Uses LoginActivity's static listener, so the callback given when LoginActivity was
        // launched also reaches this page.
        presenter.setLoginCallback(LoginActivity.loginListener);
        presenter.initViews(1);

        loginButton = (Button) findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);
        phoneTextView = (TextView) findViewById(R.id.phone);
        findViewById(R.id.more).setOnClickListener(this);

        // Shows a number already held in com.cmic.sso.c.a.i, if there is one, before the listener
        // fires.
        if (!TextUtils.isEmpty(com.cmic.sso.c.a.i)) {
            phoneTextView.setText(com.cmic.sso.c.a.i);
        }

        String netType = NetworkUtil.getOperatorName(this);
        boolean uniaomStatus = TextUtils.equals("中国联通", netType);
        boolean chinaNetStatus = TextUtils.equals("中国电信", netType);
        // The operator name is matched against two fixed carrier names; any other name, including
        // an empty one, falls back to CMCC.
        ProtocolPrivacyHighlightTextView.LoginType type = uniaomStatus ? ProtocolPrivacyHighlightTextView.LoginType.UM : (chinaNetStatus ? ProtocolPrivacyHighlightTextView.LoginType.CHINANET : ProtocolPrivacyHighlightTextView.LoginType.CMCC);
        ProtocolPrivacyHighlightTextView mProtocolTextView = (ProtocolPrivacyHighlightTextView) findViewById(R.id.ppht_text_view);
        mProtocolTextView.c("登录即同意", type);

        protocolTextView = (TextView) findViewById(R.id.protocol_txt);
        ParentViewHelper.bindProtocol(getBaseContext(), protocolTextView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.dismissDialogDelayed();
        ShareLoginController.deferredMode = true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login_btn) {
            EventTracker.trackEvent("2", "xyh_yjdl");
            // Disabled to block repeat taps while login runs; onSuccess leaves it disabled.
            loginButton.setEnabled(false);
            CmccSsoManager.getInstance().loginWithCallback(this, new CmccSsoManager.OneKeyLoginCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {
                    loginButton.setEnabled(true);
                }
            });
        } else if (id == R.id.more) {
            EventTracker.trackEvent("2", "xyhyjdl_gd");
            LoginOptions loginOptions = new LoginOptions();
            // isFromThirdLogin makes LoginActivity skip the one-tap fragments and the entry
            // animation, and isFromSms turns on its skip option.
            loginOptions.isFromThirdLogin = true;
            loginOptions.isFromSms = true;
            LoginActivity.enterActivity(this, loginOptions);
        }
    }
}
