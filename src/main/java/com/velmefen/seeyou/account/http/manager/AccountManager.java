package com.velmefen.seeyou.account.http.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.velmefen.seeyou.ui.activity.user.login.model.Token;
import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

/**
 * The account server's requests (AccountApiUrl), sent through HttpHelper with the current user's
 * authorization. Each returns null when the request could not be sent.
 */
public class AccountManager extends VelmefenManager {
    private static volatile AccountManager instance;
    private final Context context;
    private CommonHttpManager httpManager;

    private AccountManager(Context context) {
        this.context = context;
    }

    public static AccountManager getInstance() {
        if (instance == null) {
            synchronized (AccountManager.class) {
                if (instance == null) {
                    instance = new AccountManager(AppContextHolder.getContext());
                }
            }
        }
        return instance;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        if (httpManager == null) {
            httpManager = new CommonHttpManager(context);
        }
        return HttpProtocolFactory.create(context, httpManager.getHttpConfig());
    }

    private HttpResult request(String url, int method, RequestParams params) {
        return request(url, method, (DefaultHttpProtocol) getHttpBizProtocol(), params);
    }

    private HttpResult request(String url, int method, DefaultHttpProtocol protocol, RequestParams params) {
        try {
            return new HttpHelper().request(url, method, protocol, params);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private HttpResult request(AccountApiUrl api, Map<String, ?> params) {
        return request(api.getUrl(), api.getMethod(),
                api.getMethod() == HttpHelper.GET ? new RequestParams(params) : new JsonRequestParams(params));
    }

    /**
     * The logged-in user's profile.
     */
    public HttpResult getUserInfo(Context context) {
        return request(AccountApiUrl.userProfile, new HashMap<String, Object>());
    }

    /**
     * The profile fields given, under the names the login reply uses.
     */
    public HttpResult syncUserInfo(Map<String, Object> profile) {
        return request(AccountApiUrl.updateProfile, profile);
    }

    public HttpResult getUserBindingInfo(Context context) {
        return request(AccountApiUrl.userBindInfo, new HashMap<String, Object>());
    }

    /**
     * The hospitals of an area (id): a JSON array of regions.
     */
    public HttpResult getHospitals(Context context, int areaId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", areaId);
        return request(AccountApiUrl.hospitals, params);
    }

    /**
     * Whether the phone may get a code without an image check: data.risk.
     */
    public HttpResult checkRisk(Context context, String phone) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        return request(AccountApiUrl.riskV2, params);
    }

    /**
     * A GET of a full address, such as a provider's user info.
     */
    public HttpResult requestGet(Context context, String url) {
        return request(url, HttpHelper.GET, new RequestParams());
    }

    /**
     * Asks whether the picture at url changed since the copy with the given ETag: 200 with the new
     * ETag, or 304.
     */
    public HttpResult checkImageUpdate(Context context, String url, String etag) {
        DefaultHttpProtocol protocol = (DefaultHttpProtocol) getHttpBizProtocol();
        if (!TextUtils.isEmpty(etag)) {
            protocol.putHeader("If-None-Match", etag);
        }
        return request(url, HttpHelper.GET, protocol, new RequestParams());
    }

    /**
     * No file gives the server's password encoding, so the password goes as typed, as the login
     * requests send it.
     */
    public String encryptPassword(String password) {
        return password;
    }

    private static Map<String, Object> params(Object... pairs) {
        Map<String, Object> params = new HashMap<>();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null && !"".equals(pairs[i + 1])) {
                params.put((String) pairs[i], pairs[i + 1]);
            }
        }
        return params;
    }

    /**
     * A login with a code sent by SMS; ticket is the check's ticket (SecurityCheckResult).
     */
    public HttpResult phoneLogin(Context context, String phone, String code, String nationCode, String ticket) {
        return request(AccountApiUrl.userLogin, params("account", phone, "password", code, "nation_code", nationCode,
                "platform", "phone", "ticket", ticket));
    }

    public HttpResult phonePasswordLogin(boolean rememberMe, Context context, String phone, String password, String nationCode, String ticket) {
        return request(AccountApiUrl.userLogin, params("account", phone, "password", encryptPassword(password),
                "nation_code", nationCode, "platform", "phone", "ticket", ticket));
    }

    public HttpResult accountLogin(boolean rememberMe, Context context, String account, String password) {
        return request(AccountApiUrl.userLogin, params("account", account, "password", encryptPassword(password)));
    }

    public HttpResult taobaoLogin(boolean rememberMe, Context context, String userId, String nickname, String avatar,
                                  String sessionKey, String ticket, String lastLogin) {
        return request(AccountApiUrl.userLogin, params("account", userId, "platform", "taobao", "screen_name", nickname,
                "avatar", avatar, "access_token", sessionKey, "ticket", ticket, "last_login", lastLogin));
    }

    /**
     * A login with the carrier's one-key token.
     */
    public HttpResult oneKeyLogin(String authCode, String token, String carrier) {
        return request(AccountApiUrl.userLogin, params("platform", "onekey", "authCode", authCode, "token", token, "carrier", carrier));
    }

    /**
     * A login with a third-party account, sent the way its safety check repeats it.
     */
    public HttpResult thirdPartyLogin(Token token) {
        return request(AccountApiUrl.userLogin, params("account", token.uid, "platform", Token.getPlatform(token.type),
                "password", token.token, "expires", token.expires, "unionid", token.unionid, "screen_name", token.name,
                "gender", token.gender));
    }

    /**
     * The check before a login (type 1 SMS, 2 account, 3 phone and password): data.pred, uri, uuid.
     */
    public HttpResult queryLoginInfo(String account, String type, String nationCode) {
        return request(AccountApiUrl.suspicious, params("account", account, "type", type, "nation_code", nationCode));
    }

    public HttpResult sendSmsCode(String phone, String nationCode, String ticket) {
        return request(AccountApiUrl.smsCode, params("phone", phone, "nation_code", nationCode, "ticket", ticket));
    }

    public HttpResult register(String email, String password) {
        return request(AccountApiUrl.register, params("account", email, "password", encryptPassword(password)));
    }

    public HttpResult resetPassword(Context context, String phone, String password, String code, int nationCode) {
        return request(AccountApiUrl.resetPassword, params("phone", phone, "password", encryptPassword(password),
                "code", code, "nation_code", nationCode));
    }

    public HttpResult getPhoneBindStatus(String openid, String token) {
        return request(AccountApiUrl.phoneBindStatus, params("openid", openid, "token", token));
    }

    public HttpResult bindPhoneWithOneKey(String token, String authCode, String carrier) {
        return request(AccountApiUrl.phoneBindAction, params("token", token, "authCode", authCode, "carrier", carrier));
    }

    public HttpResult bindPhoneWithPassword(String phone, String password) {
        return request(AccountApiUrl.phoneBindAction, params("phone", phone, "password", encryptPassword(password)));
    }

    /**
     * Binds the phone whose SMS code was checked, renewing the session (authentication_token,
     * refresh_token in the reply). BindPhoneTask hands the phone number in its nickname field, the
     * SMS code in openId, the SMS request's ticket in refreshToken and the password in authToken.
     */
    public HttpResult bindPhoneWithToken(Context context, String phone, int nationCode, String birthday, String code,
                                         String ticket, String password) {
        return request(AccountApiUrl.bindPhone, params("phone", phone, "nation_code", nationCode,
                "birthday", birthday, "code", code, "ticket", ticket, "password", encryptPassword(password)));
    }

    public HttpResult bindPhoneWithProfile(Context context, String phone, String code, String password, int birthYear,
                                           int nationCode, int gender) {
        return request(AccountApiUrl.bindPhone, params("phone", phone, "code", code, "password", encryptPassword(password),
                "birth_year", birthYear, "nation_code", nationCode, "gender", gender));
    }

    /**
     * The picture of an image check for the account.
     */
    public HttpResult getVerifyImage(Context context, String account) {
        return request(AccountApiUrl.imageFetch, params("account", account));
    }

    public HttpResult verifyImageCode(Context context, String token, String code, String account) {
        return request(AccountApiUrl.imageUpload, params("token", token, "code", code, "account", account));
    }

    /**
     * Binds a third-party account to the logged-in one, sent the way its safety check repeats it
     * (tag names the platform).
     */
    public HttpResult bindAccount(Context context, Token token, String tag) {
        return request(AccountApiUrl.userBindInfo.getUrl(), HttpHelper.POST, new JsonRequestParams(params("account", token.uid,
                "platform", tag, "password", token.token, "expires", token.expires, "unionid", token.unionid,
                "screen_name", token.name)));
    }

    /**
     * Unbinds a third-party account (type Token.TYPE_*, its id on the platform).
     */
    public HttpResult unbindToken(Context context, int type, String uid) {
        return request(AccountApiUrl.userBindInfo.getUrl(), HttpHelper.DELETE, new JsonRequestParams(params("platform",
                Token.getPlatform(type), "account", uid)));
    }

    /**
     * A page of the user's feedbacks: data.qq, telephone, tags and list.
     */
    public HttpResult getFeedBacks(String page, String createdAt, int isYouzijie) {
        return request(AccountApiUrl.questionReportList, params("page", page, "created_at", createdAt, "is_youzijie", isYouzijie));
    }

    /**
     * Sends a feedback with its kind, contacts and the addresses of its uploaded pictures; the
     * reply is the saved feedback.
     */
    public HttpResult postFeedBack(Context context, String content, String qq, String phone, int tagId, int isYouzijie,
                                   java.util.List<String> pictures) {
        return request(AccountApiUrl.questionReportSubmit, params("content", content, "qq", qq, "telephone", phone,
                "tag_id", tagId, "is_youzijie", isYouzijie, "images", pictures));
    }

    /**
     * Registers a phone with the code sent to it; the reply logs the new account in.
     */
    public HttpResult registerPhone(String phone, String code, int nationCode) {
        return request(AccountApiUrl.register, params("account", phone, "code", code, "nation_code", nationCode,
                "platform", "phone"));
    }
}
