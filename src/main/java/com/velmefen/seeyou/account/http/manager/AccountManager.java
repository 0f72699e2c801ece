package com.velmefen.seeyou.account.http.manager;

import android.content.Context;

import com.velmefen.seeyou.account.endpoint.AccountApiUrl;
import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.context.AppContextHolder;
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
        try {
            return new HttpHelper().request(url, method, getHttpBizProtocol(), params);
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
}
