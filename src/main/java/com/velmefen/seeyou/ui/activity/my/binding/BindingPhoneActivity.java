/*
 * Routes a phone-binding request to one of three screens. When it stays open itself, it lets the
 * user choose SMS-code binding or one-key binding. The static enterActivity methods and onCreate
 * apply the same order of checks. When CmccSsoManager.isOneKeyLoginEnabled is false, the SMS
 * screen opens. When com.cmic.sso.c.a.h is true, BindingByOnekeyActivity opens. Only in the
 * remaining case is this selection screen shown. The config travels in the intent, and the result
 * handler sits in a static field that is passed to whichever screen or one-key call follows.
 */
package com.velmefen.seeyou.ui.activity.my.binding;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.velmefen.seeyou.account.R;
import com.velmefen.seeyou.account.sso.CmccSsoManager;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.dilutions.annotations.ActivityProtocolExtra;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.period.base.activity.PeriodBaseActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BindingPhoneActivity extends PeriodBaseActivity implements View.OnClickListener {
    @ActivityProtocolExtra("type")
    private int loginType = 0;

    private BindUiConfig uiConfig;
    private RelativeLayout msgLayout;
    private RelativeLayout onekeyLayout;

    /**
     * Set only by buildIntent, so it outlives the activity and the next launch through buildIntent
     * replaces it; the enterActivity branches that open other screens leave it unchanged.
     */
    private static ResultHandler callback;

    private static Intent buildIntent(Context context, BindUiConfig uiConfig, ResultHandler callback) {
        Intent intent = new Intent();
        intent.setClass(context, BindingPhoneActivity.class);
        intent.putExtra("config", uiConfig);
        BindingPhoneActivity.callback = callback;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static void enterActivity(Context context, BindUiConfig uiConfig) {
        if (CmccSsoManager.isOneKeyLoginEnabled(context)) {
            if (com.cmic.sso.c.a.h) {
                BindingByOnekeyActivity.enterActivity(context, uiConfig, null);
            } else {
                context.startActivity(buildIntent(context, uiConfig, null));
            }
        } else {
            BindingByMsgActivity.enterActivity(context, uiConfig);
        }
    }

    public static void enterActivity(Context context, BindUiConfig uiConfig, ResultHandler callback) {
        if (CmccSsoManager.isOneKeyLoginEnabled(context)) {
            if (com.cmic.sso.c.a.h) {
                BindingByOnekeyActivity.enterActivity(context, uiConfig, callback);
            } else {
                context.startActivity(buildIntent(context, uiConfig, callback));
            }
        } else {
            BindingByMsgActivity.enterActivity(context, uiConfig, callback);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_bindingphone_select;
    }

    private void initTitle() {
        titleBarCommon.setTitle("手机绑定");
        titleBarCommon.setLeftButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back sends onMessage(null) instead of onResult, then closes the screen.
                if (callback != null) {
                    callback.onMessage(null);
                }
                finish();
            }
        });
    }

    /**
     * 收到类型为 10 的账号事件时回调结果并关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 10) {
            if (callback != null) {
                callback.onResult("");
            }
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        //直接进入短信验证码绑定流程
        if (id == R.id.relLayout_login_by_msg) {
            if (null == callback) {
                BindingByMsgActivity.enterActivity(this, uiConfig);
            } else {
                BindingByMsgActivity.enterActivity(this, uiConfig, callback);
            }
        //一键登录
        } else if (id == R.id.relLayout_login_by_onekey) {
            StatisticsAgent.onEvent(this, "sjbd_yjdl");
            // The one-key tap is counted under "sjbd_yjdl" before the bind call receives the
            // stored handler.
            CmccSsoManager.getInstance().bindOneKeyAccount(this, callback);
        }
        // Both choices also close this selection screen, so it does not stay under the next step.
        finish();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing config falls back to a default BindUiConfig, so uiConfig is non-null
            // afterwards whenever an intent exists.
            uiConfig = (BindUiConfig) intent.getSerializableExtra("config");
            if (uiConfig == null) {
                uiConfig = new BindUiConfig();
            }
            if (loginType != 0) {
                uiConfig.from = loginType;
            }
        }
    }

    private void initUI() {
        msgLayout = (RelativeLayout) findViewById(R.id.relLayout_login_by_msg);
        onekeyLayout = (RelativeLayout) findViewById(R.id.relLayout_login_by_onekey);
        msgLayout.setOnClickListener(this);
        onekeyLayout.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every creation, before getIntentData and the routing checks below.
        CmccSsoManager.getInstance().initCmcc();
        getIntentData();
        // Repeats the enterActivity routing for launches that reach this activity directly; each
        // redirect returns, so the title and views are set up only when the selection screen
        // stays.
        if (!CmccSsoManager.isOneKeyLoginEnabled(this)) {
            finish();
            BindingByMsgActivity.enterActivity(this, uiConfig);
            return;
        }

        if (com.cmic.sso.c.a.h) {
            finish();
            // Unlike the SMS redirect above, this redirect forwards the stored handler.
            BindingByOnekeyActivity.enterActivity(this, uiConfig, callback);
            return;
        }

        initTitle();

        initUI();
    }

}
