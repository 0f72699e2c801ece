/*
 * Answers WebView JS requests about WeChat binding through the JS bridge. handleIsBindWeChat
 * replies on "/user/getbindinfo" at once. handleBindWeChat either replies on "/user/bindwechat" at
 * once, or starts a native WeChat login and registers itself on the default EventBus to wait. The
 * wait ends with one reply from the cancel callback or from onAccountEvent, and each of those
 * unregisters it.
 */
package com.velmefen.seeyou.account.protocol.impl;

import com.velmefen.seeyou.account.prefs.UserConfigStore;
import com.velmefen.seeyou.ui.activity.my.binding.BindingController;
import com.velmefen.seeyou.ui.activity.user.login.controller.LoginController;
import com.velmefen.seeyou.ui.activity.user.login.controller.ShareLoginController;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.velmefen.seeyou.ui.event.AccountEvent;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.share.ShareType;
import com.oblatia.framework.ui.common.ActionCallback;
import com.oblatia.framework.ui.protocol.ProtocolWebBaseImp;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 账号js调用
 * 1、是否绑定微信/获取绑定信息
 * 2、绑定微信/调起绑定微信原生界面
 */
public class ProtocolAccountImpl extends ProtocolWebBaseImp {
    /**
     * 调起绑定微信原生界面
     */
    public void handleBindWeChat(){
        try {
            // Already bound, so the page gets isSuccess true without any native screen opening.
            if(hasBindWeChat()) {
                JSONObject json = new JSONObject();
                json.put("isSuccess", true);
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/user/bindwechat", json.toString());
            } else {
                // EventBus throws if the same subscriber registers twice, so a repeated bind
                // request while one is still pending must skip registering.
                if (!EventBus.getDefault().isRegistered(this)) {
                    EventBus.getDefault().register(this);
                }
                ShareLoginController controller = new ShareLoginController(getActivity(), false);
                controller.setLoginType(4);
                // Success is not reported here; the bound token arrives later as an AccountEvent
                // of type 9, handled by onAccountEvent.
                controller.shareWithCallback(ShareType.WX_FRIENDS, new LoginController.LoginListener() {
                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onCancel() {
                        // Cancelling ends the wait, so the subscriber is dropped before the page
                        // is told isSuccess false.
                        EventBus.getDefault().unregister(ProtocolAccountImpl.this);
                        try {
                            JSONObject json = new JSONObject();
                            json.put("isSuccess", false);
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/user/bindwechat", json.toString());
                        } catch (Exception e) {
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否绑定了微信/获取绑定信息
     */
    public void handleIsBindWeChat(){
        try {
            boolean hasBindWechat = hasBindWeChat();
            // The user counts as logged in only when the real user id is positive, so an id of 0
            // or below reports isLogin false.
            boolean hasLogin = UserManager.getInstance().getRealUserId() > 0;
            JSONObject json = new JSONObject();
            json.put("isBindWeChat", hasBindWechat);
            json.put("isLogin", hasLogin);

            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/user/getbindinfo", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当前是否已经绑定了微信
     */
    public boolean hasBindWeChat() {
        // Bound means a type 2 token is stored and has data; a stored but empty token counts as
        // not bound.
        return UserConfigStore.getInstance(getActivity()).getToken(2) != null &&
                UserConfigStore.getInstance(getActivity()).getToken(2).hasData();
    }

    /**
     * 调起绑定微信原生界面结果回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAccountEvent(AccountEvent event) {
        if (event.type == 9) {

            try {
                //绑定微信完成后重新获取绑定数据
                BindingController.getInstance(getActivity()).loadBindingInfo(getActivity(), new ActionCallback() {
                    @Override
                    public void call() {
                    }
                });
                //成功失败回调
                Token mTokenWeixin = (Token) event.data;
                final JSONObject json = new JSONObject();
                // A null or empty token in the event reports failure to the page.
                json.put("isSuccess", mTokenWeixin != null && mTokenWeixin.hasData());
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "/user/bindwechat", json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            // Unregistering outside the try ends the subscription even when building or sending
            // the reply throws.
            EventBus.getDefault().unregister(this);
        }
    }
}
