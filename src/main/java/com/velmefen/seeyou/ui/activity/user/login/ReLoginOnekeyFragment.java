/*
 * One-key re-login screen showing ReLoginActivity.LAST_USER_PHONE with a single login button that
 * calls CmccSsoManager. The agreement text's login type depends on the carrier name: two fixed
 * operator names select UM and CHINANET, and any other value selects CMCC. The button stays
 * disabled while a login is under way and after success, and is re-enabled only on failure.
 */
package com.velmefen.seeyou.ui.activity.user.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.common.EventTracker;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.period.base.widget.ProtocolPrivacyHighlightTextView;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NetworkUtil;

public class ReLoginOnekeyFragment extends PeriodBaseFragment implements View.OnClickListener {

    private TextView moreBtn;
    private TextView phoneView;
    private Button loginButton;

    private void initUI(View rootView) {
        titleBarCommon.setVisibility(View.GONE);

        // "More" leaves this fragment's flow and opens the full LoginActivity.
        moreBtn = rootView.findViewById(R.id.more_btn);
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.enterActivity(getActivity());
            }
        });

        ProtocolPrivacyHighlightTextView pphtTextView = (ProtocolPrivacyHighlightTextView) rootView.findViewById(R.id.ppht_text_view);
        // An unknown or missing operator name matches neither string, so carrierType falls back to
        // CMCC.
        String carrier = NetworkUtil.getOperatorName(getActivity());
        boolean isUnicom = TextUtils.equals("中国联通", carrier);
        boolean isTelecom = TextUtils.equals("中国电信", carrier);
        ProtocolPrivacyHighlightTextView.LoginType carrierType = isUnicom ? ProtocolPrivacyHighlightTextView.LoginType.UM
                : isTelecom ? ProtocolPrivacyHighlightTextView.LoginType.CHINANET
                : ProtocolPrivacyHighlightTextView.LoginType.CMCC;
        pphtTextView.setLoginFrontTxt("登录即同意", carrierType, 17);

        loginButton = rootView.findViewById(R.id.login_btn);
        loginButton.setOnClickListener(this);

        phoneView = rootView.findViewById(R.id.tv_phone);
        phoneView.setText(ReLoginActivity.LAST_USER_PHONE);

        ImageLoadOptions options = new ImageLoadOptions();
        options.placeholder = options.failureHolder = options.retryHolder = R.drawable.apk_mine_photo;
        options.height = options.width = DeviceUtils2.dpToPx(getActivity(), 56);
        options.scaleType = ImageView.ScaleType.CENTER_INSIDE;
        options.blurEnabled = true;
        // Tracking the display with "1" happens here in initUI, once per view creation.
        EventTracker.trackEvent("1", "cxdl_scdlfs_sjyjdl");
    }

    @Override
    protected int getLayout() {
        return R.layout.layout_relogin_onekey;
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);

        initUI(rootView);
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
    public void onClick(View v) {
        // The click is tracked with "2" before the login starts.
        if (v.getId() == R.id.login_btn) {
            EventTracker.trackEvent("2", "cxdl_scdlfs_sjyjdl");
            // Disabling the button blocks repeated taps while the SSO login runs. It is enabled
            // again only in onFail, since onSuccess does nothing with it.
            loginButton.setEnabled(false);

            CmccSsoManager.getInstance().loginWithCallback(getActivity(), new CmccSsoManager.LoginCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {
                    loginButton.setEnabled(true);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
