package com.velmefen.seeyou.account.http.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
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
}
