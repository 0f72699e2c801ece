/*
 * Receives calls from the account cancellation web page. A successful verification posts a
 * ModuleEvent asking for logout, and getPhone sends the stored phone number back to the topmost
 * WebView.
 */
package com.velmefen.seeyou.account.safe.control;

import android.support.annotation.Keep;

import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 注销账号被调JS
 */
@Keep
public class UnregisterCallback {
    public void dnaVerifySuccess() {
        // Logout is carried out by whichever subscriber handles the "execLogout" module event.
        EventBus.getDefault().post(new ModuleEvent("execLogout"));
    }

    /**
     * 获取当前账号手机号
     */
    public void getPhone(){
        try {
            String phone = AccountPrefs.getInstance(AppContextHolder.getContext()).getPhoneNumber();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            // The reply is a JSON object with a single phone key; any failure is only printed.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getTopWebView(), "account/phone/get", jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
