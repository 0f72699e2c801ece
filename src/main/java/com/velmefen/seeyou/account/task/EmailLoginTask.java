/*
 * Completion step for an email login. It records the login type as "email", shows a success toast,
 * lets LoginController process the raw response, then navigates using the tab index and page flag
 * captured at construction.
 */
package com.velmefen.seeyou.account.task;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;

public class EmailLoginTask extends BaseTask {

    private int tabIndex;
    private int pageFlag;
    private boolean isRememberMe;

    public EmailLoginTask(boolean isRememberMe, int tabIndex, int pageFlag) {
        this.isRememberMe = isRememberMe;
        this.tabIndex = tabIndex;
        this.pageFlag = pageFlag;
    }

    @Override
    public void onComplete(String data) {
        Context appCtx = AppContextHolder.getContext();
        // Unlike the phone task, the type is written before the toast; either way it is stored
        // before handleLoginResult runs.
        AccountPrefs.getInstance(appCtx).setLoginType("email");
        ToastUtil.show(appCtx, "登录成功");
        LoginController controller = LoginController.getInstance();
        controller.handleLoginResult(this.isRememberMe, false, appCtx, data);
        controller.jumpAfterLogin(appCtx, this.tabIndex, this.pageFlag);
    }
}
