/*
 * Turns a platform profile map into a Token and posts it as an AccountEvent with code 8. If
 * anything throws, such as a cast of a non-String value, it shows a toast and posts code 1
 * instead.
 */
package com.velmefen.seeyou.ui.activity.user.login.controller;

import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.wrapper.task.NetworkCallback;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

class UserInfoTask extends NetworkCallback {

    private final ThirdPartyLoginCallback callback;
    private final Map userInfo;

    UserInfoTask(ThirdPartyLoginCallback callback, Map map) {
        this.callback = callback;
        this.userInfo = map;
    }

    @Override
    public void run() {
        try {
            String accessToken = callback.accessToken;
            // An access_token in the profile map overrides the one from auth.
            if (userInfo.containsKey("access_token")) {
                accessToken = (String) userInfo.get("access_token");
            }
            String gender = (String) userInfo.get("gender");
            String screen_name = (String) userInfo.get("screen_name");
            String openId = "";
            int loginWay = 0;
            // The type decides the Token's openId and login way: WX_FRIENDS uses openid and 2,
            // SINA uses uid and 1, and any other type gets an empty openId and 4.
            if (callback.type == ShareType.WX_FRIENDS) {
                openId = callback.openId;
                loginWay = 2;
            } else if (callback.type == ShareType.SINA) {
                openId = callback.uid;
                loginWay = 1;
            } else {
                loginWay = 4;
            }
            Token token = callback.controller.buildToken(callback.context, loginWay, openId, accessToken, screen_name, gender, callback.unionId);
            AccountEvent event = new AccountEvent(8, token);
            // The event carries the loginWay passed into the auth flow, not the local value used
            // for the Token.
            event.loginWay = callback.loginWay;
            EventBus.getDefault().post(event);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.showToast(callback.context, "获取第三方登录信息失败");
            EventBus.getDefault().post(new AccountEvent(1));
        }
    }
}
