/*
 * Completion step that runs after a phone-number login succeeds. It shows a success toast, records
 * the login type as "phone", lets LoginController process the raw response string, then navigates
 * using the tab index and page flag captured at construction.
 */
package com.velmefen.seeyou.account.login.task;

import com.velmefen.seeyou.account.task.BaseTask;

import android.content.Context;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;

public class PhoneLoginTask extends BaseTask {

    private int tabIndex;
    private int pageFlag;
    private boolean isRememberMe;

    public PhoneLoginTask(boolean isRememberMe, int tabIndex, int pageFlag) {
        this.isRememberMe = isRememberMe;
        this.tabIndex = tabIndex;
        this.pageFlag = pageFlag;
    }

    @Override
    public void onComplete(String data) {
        Context appCtx = AppContextHolder.getContext();
        ToastUtil.show(AppContextHolder.getContext(), "登录成功");
        AccountPrefs prefs = AccountPrefs.getInstance(appCtx);
        LoginController controller = LoginController.getInstance();
        UserConfigStore.getInstance(appCtx);
        // The login type is stored before handleLoginResult runs, so it is already set while the
        // controller processes the response.
        prefs.setLoginType("phone");
        // The second argument is false here, as in the email login task, while the avatar login
        // task passes true.
        controller.handleLoginResult(this.isRememberMe, false, appCtx, data);
        controller.jumpAfterLogin(appCtx, this.tabIndex, this.pageFlag);
    }
}
