/*
 * Shows a one-button re-login screen for the third-party login type last used, taken from
 * ReLoginActivity.LAST_USER_TYPE. "sina" and "qq" get their own branch, and any other value falls
 * back to the WX_FRIENDS branch. That one value chooses the button id, icon, labels, display event
 * and the ShareType that ShareLoginController is given on click. The controller is built in
 * onResume and unregistered in onPause, so it is only present between those two calls.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.oblatia.framework.share.ShareType;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;

public class ReLoginThirdFragment extends PeriodBaseFragment {
    private TextView moreBtn;
    private TextView lastLoginTypeView;
    private Button loginButton;
    private ImageView loginIconView;
    private ShareLoginController thirdLoginController;
    private View rootView;

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_thirdplateform;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        this.rootView = rootView;
        titleBarCommon.setVisibility(View.GONE);
        loginButton = (Button) rootView.findViewById(R.id.login_btn);
        loginIconView = (ImageView) rootView.findViewById(R.id.login_img);
        lastLoginTypeView = (TextView) rootView.findViewById(R.id.tv_last_login_type);
        moreBtn = rootView.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(getActivity());
            }
        });
        // Read once and captured by the click listener, so later changes to LAST_USER_TYPE do not
        // affect this screen.
        String lastLoginType = ReLoginActivity.LAST_USER_TYPE;
        if (lastLoginType.equals("sina")) {
            // Replaces the button's layout id with a platform-specific one, so lookups by
            // R.id.login_btn no longer find it after this point.
            loginButton.setId(R.id.login_iv_sina);
            loginIconView.setImageResource(R.drawable.login_icon_wb);
            lastLoginTypeView.setText("上次登录方式：微博");
            loginButton.setText("使用微博登录");
            EventTracker.trackEvent("1", "cxdl_scdlfs_wb");
        } else if (lastLoginType.equals("qq")) {
            loginButton.setId(R.id.login_iv_qq);
            loginIconView.setImageResource(R.drawable.login_icon_qq);
            lastLoginTypeView.setText("上次登录方式：QQ");
            loginButton.setText("使用QQ登录");
            EventTracker.trackEvent("1", "cxdl_scdlfs_qq");
        } else {
            loginButton.setId(R.id.login_iv_wechat);
            loginIconView.setImageResource(R.drawable.login_icon_wc);
            lastLoginTypeView.setText("上次登录方式：微信");
            loginButton.setText("使用微信登录");
            EventTracker.trackEvent("1", "cxdl_scdlfs_wx");
        }
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the branches in initView, so the ShareType always matches the label
                // shown.
                if (lastLoginType.equals("sina")) {
                    thirdLoginController.share(ShareType.SINA);
                    EventTracker.trackEvent("2", "cxdl_scdlfs_wb");
                } else if (lastLoginType.equals("qq")) {
                    thirdLoginController.share(ShareType.QQ_ZONE);
                    EventTracker.trackEvent("2", "cxdl_scdlfs_qq");
                } else {
                    thirdLoginController.share(ShareType.WX_FRIENDS);
                    EventTracker.trackEvent("2", "cxdl_scdlfs_wx");
                }
            }
        });
        ProtocolPrivacyHighlightTextView protocolPrivacyHighlightTextView = rootView.findViewById(R.id.ppht_text_view);
        protocolPrivacyHighlightTextView.setFrontTxt4AllChannels("登录即同意");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Undoes the controller that onResume created; a new one is built on the next resume.
        thirdLoginController.unregister();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Relies on rootView, which initView stored; creating the controller here means it is
        // rebuilt after every pause.
        thirdLoginController = new ShareLoginController(getActivity(), rootView);
        thirdLoginController.dismissDialogDelayed();
    }
}
