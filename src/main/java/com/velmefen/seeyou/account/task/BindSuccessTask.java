/*
 * Completion step after an account binding succeeds. It shows a toast, posts an AccountEvent with
 * code 9 and the token given at construction, then asks BindingController to reload binding info.
 * The data string passed to onComplete is not used.
 */
package com.velmefen.seeyou.account.task;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class BindSuccessTask extends BaseTask {
    private Token token;

    public BindSuccessTask(Token token) {
        this.token = token;
    }

    @Override
    public void onComplete(String data) {
        Context appCtx = AppContextHolder.getContext();
        ToastUtil.show(appCtx, "绑定成功");
        AccountEvent loginEvent = new AccountEvent(9, this.token);
        EventBus.getDefault().post(loginEvent);
        BindingController.getInstance(appCtx).loadBindingInfo(appCtx, null);
    }
}
