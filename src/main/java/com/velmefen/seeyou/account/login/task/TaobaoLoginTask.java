/*
 * Completion step for a third-party login. It shows a success toast, stores its own login-type
 * string, hands the raw response to LoginController, then navigates with the tab index and page
 * flag given at construction. It matches the phone login task except that it does not touch
 * UserConfigStore.
 */
package com.velmefen.seeyou.account.login.task;

import com.velmefen.seeyou.account.task.BaseTask;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;

public class TaobaoLoginTask extends BaseTask {

    private int tabIndex;
    private int pageFlag;
    private boolean isRememberMe;

    public TaobaoLoginTask(boolean isRememberMe, int tabIndex, int pageFlag) {
        this.isRememberMe = isRememberMe;
        this.tabIndex = tabIndex;
        this.pageFlag = pageFlag;
    }

    @Override
    public void onComplete(String data) {
        Context appCtx = AppContextHolder.getContext();
        ToastUtil.show(AppContextHolder.getContext(), "登录成功");

        AccountPrefs prefs = AccountPrefs.getInstance(appCtx);
        // Set before handleLoginResult, so the type is already stored while the response is
        // processed.
        prefs.setLoginType("taobao");

        LoginController controller = LoginController.getInstance();
        controller.handleLoginResult(this.isRememberMe, false, appCtx, data);
        controller.jumpAfterLogin(appCtx, this.tabIndex, this.pageFlag);
    }
}
