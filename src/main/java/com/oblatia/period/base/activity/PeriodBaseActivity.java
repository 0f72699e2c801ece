package com.oblatia.period.base.activity;

import android.os.Bundle;

import com.oblatia.app.common.event.LoginEvent;
import com.oblatia.app.common.util.ExtendOperationController;
import com.oblatia.app.common.util.ExtendOperationListener;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.common.TitleBarCommon;

/**
 * Base screen of the period pages: sets the layout that getLayoutId() names (none when it is not
 * positive), hears the app's extend operations while it lives, and hands skin updates to
 * updateSkin().
 */
public class PeriodBaseActivity extends VelmefenActivity implements ExtendOperationListener {

    protected int getLayoutId() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExtendOperationController.getInstance().register(this);
        if (getLayoutId() > 0) {
            setContentView(getLayoutId());
        }
    }

    @Override
    protected void onDestroy() {
        ExtendOperationController.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void excuteExtendOperation(int operationKey, Object data) {
    }

    public void updateSkin() {
    }

    /**
     * Told of a login or logout; screens that close on a login override it as their subscriber.
     */
    public void onLoginEvent(LoginEvent event) {
    }

    @Override
    protected void onSkinUpdate() {
        super.onSkinUpdate();
        updateSkin();
    }

    @Override
    public TitleBarCommon getTitleBar() {
        return titleBarCommon;
    }
}
