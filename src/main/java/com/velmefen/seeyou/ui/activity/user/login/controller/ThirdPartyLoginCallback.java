/*
 * Receives the result of the platform profile lookup that requestThirdPartyInfo starts, holding
 * the auth values from that flow. A successful lookup is handed to UserInfoTask as a network task,
 * and UserInfoTask builds the Token. Error and cancel both post an AccountEvent with code 1, so
 * listeners see the login fail.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.share.PlatformInfoListener;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.gray.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

class ThirdPartyLoginCallback implements PlatformInfoListener {
    final LoginController controller;
    final String accessToken;
    final ShareType type;
    final String openId;
    final String uid;
    final Context context;
    final String unionId;
    final int loginWay;

    ThirdPartyLoginCallback(LoginController loginController, String accessToken, ShareType type, String openId, String uid, Context context, String unionId, int loginWay) {
        this.controller = loginController;
        this.accessToken = accessToken;
        this.type = type;
        this.openId = openId;
        this.uid = uid;
        this.context = context;
        this.unionId = unionId;
        this.loginWay = loginWay;
    }

    @Override
    public void onError(int code, String message) {
        // The toast shows the platform's raw code and message.
        ToastUtil.showToast(context, "code： " + code + " message: " + message);
        EventBus.getDefault().post(new AccountEvent(1));
    }

    @Override
    public void onComplete(int code, Map<String, String> map) {
        // Submitted under the "Account" name through the controller's submitNetworkTask; the map
        // is passed on unread.
        controller.submitNetworkTask("Account", new UserInfoTask(this, map));
    }

    @Override
    public void onCancle() {
        EventBus.getDefault().post(new AccountEvent(1));
    }

    /**
     * Nothing to do at start; the loading dialog is handled by the auth listener's onStart.
     */
    @Override
    public void onStart() {
    }
}
