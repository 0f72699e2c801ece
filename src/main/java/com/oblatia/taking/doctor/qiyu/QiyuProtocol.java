package com.oblatia.taking.doctor.qiyu;

import com.oblatia.framework.ui.protocol.ProtocolUIManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import org.json.JSONObject;

public class QiyuProtocol {

    public void handleGetQiyuUnreadCount() {
        try {
            JSONObject json = new JSONObject();
            json.put("count", d.a().b());
            // The page receives {"count": n} on "/qiyu/unread/get". If this fails, the error is
            // only logged and nothing is dispatched.
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(ProtocolUIManager.getInstance().getSendProtocolWebView(), "/qiyu/unread/get", json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void handleQiyuChat(String companyId, String title, String subTitle, String sourceUrl, int differActiviy, int differRight) {
        d.a().a(com.oblatia.framework.f.b_2.a(), companyId, title, subTitle, sourceUrl, differActiviy, differRight);
    }
}
