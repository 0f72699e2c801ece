/*
 * Shows a one-key phone binding screen with the user's avatar, the value of com.cmic.sso.c.a.i as
 * the phone text, a login button and a link to SMS-code binding. enterActivity stores the config
 * and result handler in static fields before the activity exists, and onClick and onAccountEvent
 * read those fields. The login button hands the handler to CmccSsoManager.bindOneKeyAccount. An
 * AccountEvent of type 10 reports back and closes the screen.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.activity.user.controller.UserPhotoManager;
import com.velmefen.seeyou.ui.activity.user.login.helper.ParentViewHelper;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.ui.views.RoundedImageView;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：提供最基本的一键登录功能
 */
public class BindingByOnekeyActivity extends PeriodBaseActivity implements View.OnClickListener {

    private RoundedImageView avatarView;
    private TextView phoneView;//手机号码
    private Button loginButton;// 登录按钮
    private TextView moreView;//更多，转到验证码登录
    private TextView protocolView;//协议

    /**
     * Shared by every instance and set only in buildIntent, so it holds the config of the most
     * recent launch; this class reads it here rather than from the "config" extra.
     */
    private static BindUiConfig uiConfig;
    /**
     * Null after a launch through the two-argument enterActivity; onAccountEvent checks for null,
     * while onClick passes it to bindOneKeyAccount unchanged.
     */
    private static ResultHandler callback;

    /**
     * Overwrites both static fields as a side effect of building the intent;
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start the screen.
     */
    private static Intent buildIntent(Context context, BindUiConfig uiConfig, ResultHandler callback) {
        Intent intent = new Intent();
        intent.setClass(context, BindingByOnekeyActivity.class);
        intent.putExtra("config", uiConfig);
        BindingByOnekeyActivity.callback = callback;
        BindingByOnekeyActivity.uiConfig = uiConfig;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Passing null here also clears any handler left by an earlier launch.
     */
    public static void enterActivity(Context context, BindUiConfig uiConfig) {
        context.startActivity(buildIntent(context, uiConfig, null));
    }

    public static void enterActivity(Context context, BindUiConfig uiConfig, ResultHandler callback) {
        context.startActivity(buildIntent(context, uiConfig, callback));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bindingphone_onekey;
    }


    /**
     * 收到类型为 10 的账号事件时回调结果并关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        // Only type 10 is handled; other account events are ignored.
        if (event.type == 10) {
            if (callback != null) {
                // Success is reported with an empty string rather than account data.
                callback.onResult("");
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.more) {
            BindingByMsgActivity.enterActivity(this, uiConfig);
        } else if (id == R.id.login_btn) {
            CmccSsoManager.getInstance().bindOneKeyAccount(this, callback);
        }
    }

    private void initUI() {
        avatarView = (RoundedImageView) findViewById(R.id.iv_my_avatar);

        phoneView = (TextView) findViewById(R.id.phone);
        loginButton = (Button) findViewById(R.id.login_btn);
        moreView = (TextView) findViewById(R.id.more);
        loginButton.setOnClickListener(this);
        moreView.setOnClickListener(this);
        UserPhotoManager.getInstance().showUserPhoto(this, avatarView, R.drawable.apk_mine_photo, null);
        // The same value onCreate tests for emptiness before calling initUI.
        phoneView.setText(com.cmic.sso.c.a.i);
        protocolView = (TextView) this.findViewById(R.id.protocol_txt);
        ParentViewHelper.bindProtocolText(this, protocolView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the value is empty, the screen finishes and SMS-code binding opens with the stored
        // config.
        if (TextUtils.isEmpty(com.cmic.sso.c.a.i)) {

            finish();

            BindingByMsgActivity.enterActivity(this, uiConfig);
        }

        initUI();
    }

}
