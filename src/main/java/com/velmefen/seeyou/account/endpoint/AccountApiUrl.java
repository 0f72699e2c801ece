/*
 * Declares the account module's server endpoints as shared static instances. Each instance pairs
 * one of five base hosts with a path and an integer method code, and the constructor passes all
 * three unchanged to BaseApiConfig. Callers pick an endpoint by field name instead of building
 * URLs. Several paths are declared more than once with different codes, so the field, not the
 * path, decides the request. Nothing here performs a request; the entries only carry
 * configuration.
 */
package com.velmefen.seeyou.account.endpoint;

import com.oblatia.framework.http.api.BaseApiConfig;

public class AccountApiUrl extends BaseApiConfig {
    /**
     * The base hosts end without a slash, while every path below starts with one; keep that
     * pairing when adding hosts or paths.
     */
    private static final String HTTPS_DATA_BASE = "https://data.app.example";
    private static final String HTTPS_USERS_BASE = "https://users.app.example";

    private static final String HTTPS_VIEW_BASE = "https://view.app.example";
    private static final String HTTPS_NODEJS_USER_BASE = "https://nodejs-user.app.example";
    private static final String HTTPS_HAWKEYE_BASE = "https://hawkeye.app.example";

    /**
     * Most user-account endpoints live on the users host; the third argument is handed to
     * BaseApiConfig as defaultHttpMethod.
     */
    public static AccountApiUrl userLogin = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/userlogin", 1);
    public static AccountApiUrl loginHistory = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/logins", 1);
    public static AccountApiUrl smsCode = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/sms_code", 1);
    public static AccountApiUrl suspicious = new AccountApiUrl(HTTPS_USERS_BASE, "/v3/suspicious", 0);
    public static AccountApiUrl register = new AccountApiUrl(HTTPS_USERS_BASE, "/reg", 1);
    public static AccountApiUrl logout = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/logout", 1);
    public static AccountApiUrl noLogin = new AccountApiUrl(HTTPS_USERS_BASE, "/nologin", 1);
    /**
     * This field has the same host, path and code as loginHistory, so both resolve to an identical
     * configuration.
     */
    public static AccountApiUrl loginHistoryAlt = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/logins", 1);
    public static AccountApiUrl forgetAccount = new AccountApiUrl(HTTPS_USERS_BASE, "/forget_account", 1);
    public static AccountApiUrl mymobileAccount = new AccountApiUrl(HTTPS_USERS_BASE, "/mymobile_account", 0);
    public static AccountApiUrl retrievePass = new AccountApiUrl(HTTPS_USERS_BASE, "/retrieve_pass", 1);
    /**
     * /v2/image is declared twice, with codes 1 and 0; pick the field that matches the request,
     * since the path alone does not tell them apart.
     */
    public static AccountApiUrl imageUpload = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/image", 1);
    public static AccountApiUrl imageFetch = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/image", 0);
    public static AccountApiUrl userBindInfo = new AccountApiUrl(HTTPS_USERS_BASE, "/getUserBindInfo", 0);
    /**
     * /v2/phone is shared by changePhone (code 1) and bindPhone (code 2). Likewise /me, /address,
     * /question_report, /v2/protect and /v2/phone_bind each have two fields with different codes.
     */
    public static AccountApiUrl changePhone = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/phone", 1);
    public static AccountApiUrl bindPhone = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/phone", 2);
    public static AccountApiUrl userProfile = new AccountApiUrl(HTTPS_USERS_BASE, "/me", 0);
    public static AccountApiUrl updateProfile = new AccountApiUrl(HTTPS_USERS_BASE, "/me", 2);
    public static AccountApiUrl appUpdates = new AccountApiUrl(HTTPS_DATA_BASE, "/app-updates", 0);
    public static AccountApiUrl avatarToken = new AccountApiUrl(HTTPS_USERS_BASE, "/avatar_token", 0);
    public static AccountApiUrl addressList = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/address", 0);
    public static AccountApiUrl addressSave = new AccountApiUrl(HTTPS_USERS_BASE, "/address", 2);
    public static AccountApiUrl addressEdit = new AccountApiUrl(HTTPS_USERS_BASE, "/address", 1);
    public static AccountApiUrl deviceId = new AccountApiUrl(HTTPS_DATA_BASE, "/users/me/device_id", 2);
    public static AccountApiUrl hospitals = new AccountApiUrl(HTTPS_DATA_BASE, "/gethospitals", 0);
    public static AccountApiUrl xcpm = new AccountApiUrl(HTTPS_USERS_BASE, "/xcpm", 0);
    public static AccountApiUrl resetPassword = new AccountApiUrl(HTTPS_USERS_BASE, "/reset-password", 0);
    public static AccountApiUrl changePassword = new AccountApiUrl(HTTPS_USERS_BASE, "/change-password", 0);
    /**
     * Static help pages come from the view host, as do privacyPolicy and helpCenter further down.
     */
    public static AccountApiUrl userAgreement = new AccountApiUrl(HTTPS_VIEW_BASE, "/help/user_agreement_protocol.html", 2);
    public static AccountApiUrl disclaimer = new AccountApiUrl(HTTPS_VIEW_BASE, "/help/disclaimer.html", 2);
    public static AccountApiUrl deviceInformation = new AccountApiUrl(HTTPS_HAWKEYE_BASE, "/device-information", 1);
    public static AccountApiUrl questionReportList = new AccountApiUrl(HTTPS_DATA_BASE, "/question_report", 0);
    public static AccountApiUrl questionReportSubmit = new AccountApiUrl(HTTPS_DATA_BASE, "/question_report", 1);
    public static AccountApiUrl protectStatus = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/protect", 0);
    /**
     * Code 3 appears only here; every other entry uses 0, 1 or 2.
     */
    public static AccountApiUrl protectAction = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/protect", 3);
    public static AccountApiUrl userSettings = new AccountApiUrl(HTTPS_USERS_BASE, "/usersettings", 2);
    public static AccountApiUrl userRank = new AccountApiUrl(HTTPS_USERS_BASE, "/userrank", 2);
    public static AccountApiUrl privacyPolicy = new AccountApiUrl(HTTPS_VIEW_BASE, "/help/privacy_app_android.html", 2);
    public static AccountApiUrl refreshV2 = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/refresh", 1);
    /**
     * The nodejs-user host groups validation, phone, password and logout endpoints; nodeLogout is
     * separate from logout on the users host.
     */
    public static AccountApiUrl dnaValidate = new AccountApiUrl(HTTPS_NODEJS_USER_BASE, "/dna/validate", 0);
    public static AccountApiUrl phoneChange = new AccountApiUrl(HTTPS_NODEJS_USER_BASE, "/phone/change", 0);
    public static AccountApiUrl nodeLogout = new AccountApiUrl(HTTPS_NODEJS_USER_BASE, "/logout", 0);
    public static AccountApiUrl passwordChange = new AccountApiUrl(HTTPS_NODEJS_USER_BASE, "/password/change", 0);
    public static AccountApiUrl validateFind = new AccountApiUrl(HTTPS_NODEJS_USER_BASE, "/validate/find", 0);
    public static AccountApiUrl initV2 = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/init", 0);
    public static AccountApiUrl helpCenter = new AccountApiUrl(HTTPS_VIEW_BASE, "/help", 0);
    public static AccountApiUrl phoneBindStatus = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/phone_bind", 0);
    public static AccountApiUrl phoneBindAction = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/phone_bind", 1);
    public static AccountApiUrl riskV2 = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/risk", 1);
    public static AccountApiUrl validatePanel = new AccountApiUrl(HTTPS_NODEJS_USER_BASE, "/validate/panel", 1);
    public static AccountApiUrl secV2 = new AccountApiUrl(HTTPS_USERS_BASE, "/v2/sec", 0);

    /**
     * Forwards all three values to BaseApiConfig unchanged and adds no fields, so this class only
     * names and groups configurations.
     */
    public AccountApiUrl(String baseUrl, String apiPath, int defaultHttpMethod) {
        super(baseUrl, apiPath, defaultHttpMethod);
    }
}
