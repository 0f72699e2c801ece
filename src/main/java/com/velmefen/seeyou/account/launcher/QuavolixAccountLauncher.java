package com.velmefen.seeyou.account.launcher;

import com.alibaba.fastjson.JSONObject;
import com.velmefen.seeyou.account.common.PrivacyClickSpan;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.dilutions.utils.UrlBuilder;

/**
 * Opens the account module's pages for other modules.
 */
public class QuavolixAccountLauncher {
    private static final QuavolixAccountLauncher INSTANCE = new QuavolixAccountLauncher();

    public static QuavolixAccountLauncher getInstance() {
        return INSTANCE;
    }

    /**
     * The user agreement, in the app's web page.
     */
    public void jumpToAccountProtocol() {
        JSONObject params = new JSONObject();
        params.put("url", PrivacyClickSpan.getAgreementUrl());
        DilutionRouter.getInstance().open(UrlBuilder.build("oblatia", "/web", params));
    }
}
