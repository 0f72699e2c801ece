package com.velmefen.seeyou.account.common;

import com.velmefen.seeyou.account.endpoint.AccountApiUrl;

/**
 * The user agreement and privacy policy pages the privacy links open. The app starts with the
 * account server's pages and may point them at its own host (AccountInit). No local copy of the
 * pages ships with the app, so the local addresses are the online ones.
 */
public class PrivacyClickSpan {
    private static String agreementUrl = AccountApiUrl.userAgreement.getUrl();
    private static String privacyUrl = AccountApiUrl.privacyPolicy.getUrl();

    public static String getAgreementUrl() {
        return agreementUrl;
    }

    public static void setAgreementUrl(String url) {
        agreementUrl = url;
    }

    public static String getPrivacyUrl() {
        return privacyUrl;
    }

    public static void setPrivacyUrl(String url) {
        privacyUrl = url;
    }

    public static String getOnlineTermsUrl() {
        return agreementUrl;
    }

    public static String getOnlinePrivacyUrl() {
        return privacyUrl;
    }

    public static String getLocalTermsUrl() {
        return agreementUrl;
    }

    public static String getLocalPrivacyUrl() {
        return privacyUrl;
    }
}
