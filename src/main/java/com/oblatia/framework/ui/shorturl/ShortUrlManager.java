/*
 * Requests a short link for a long URL from the share service and hands the result, or null, to a
 * callback. The singleton fills in default credentials, builds a signed JSON body, and posts it
 * through the HTTP client for the configured UI host. It then reads data.shortUrl from the reply.
 * Callers learn only whether a link came back, never why a request failed.
 */
package com.oblatia.framework.ui.shorturl;

import android.text.TextUtils;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.share.ShareApi;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.CacheUtils;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.IQuavolixCall;
import com.oblatia.sdk.common.http.mountain.QuavolixCallback;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.core.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成短链管理类
 */
public class ShortUrlManager {
    private static final String TAG = "ShortUrlManager";
    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built instance
     * to other threads.
     */
    private static volatile ShortUrlManager instance = null;
    
    private ShortUrlManager() {
    }
    
    public static ShortUrlManager getInstance() {
        if (instance == null) {
            synchronized (ShortUrlManager.class) {
                if (instance == null) {
                    instance = new ShortUrlManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * 获取短链
     * @param clientId 客户端id
     * @param clientSecret 客户端密钥
     * @param longUrl 原始长链接
     * @param callback 结果回调，返回生成的短链，失败时返回null
     */
    public void shortenUrl(String clientId, String clientSecret, String longUrl, ResultCallback callback) {
        // 按环境选择默认的clientId与密钥
        if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv()) {
            // Credentials supplied by the caller are kept; only empty ones fall back to the
            // defaults for the current environment.
            if (StringUtils.isEmpty(clientId)) {
                clientId = "YOUR_TEST_CLIENT_ID";
            }
            if (StringUtils.isEmpty(clientSecret)) {
                clientSecret = "YOUR_TEST_CLIENT_SECRET";
            }
        } else {
            if (StringUtils.isEmpty(clientId)) {
                clientId = "YOUR_CLIENT_ID";
            }
            if (StringUtils.isEmpty(clientSecret)) {
                clientSecret = "YOUR_CLIENT_SECRET";
            }
        }
        
        JSONObject jsonObject = new JSONObject();
        try {
            // The sign is the MD5 of secret, id and long URL joined in that order; the body
            // carries the id and sign but not the secret.
            String md5Sign = CacheUtils.md5(clientSecret + clientId + longUrl);
            jsonObject.put("longUrl", longUrl);
            jsonObject.put("clientId", clientId);
            jsonObject.put("sign", md5Sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        Mountain.getInstance(UiHostConfig.getHost())
                .createRequestBuilder()
                .url(ShareApi.SHORT_URL.getUrl())
                .body(jsonObject.toString())
                .method("POST")
                .build()
                .enqueueDefault(new QuavolixCallback() {
                    @Override
                    public void onResponse(IQuavolixCall call, HttpResult httpResult) {
                        String shortUrl = null;
                        try {
                            // A non-JSON body, a parse error or a missing data object leaves
                            // shortUrl null.
                            String response = httpResult.getBody();
                            JSONObject responseJson = new JSONObject(response);
                            JSONObject dataJson = responseJson.optJSONObject("data");
                            if (dataJson != null) {
                                // optString gives empty text for a missing key, which the
                                // emptiness check below treats as failure.
                                shortUrl = dataJson.optString("shortUrl");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                        // An empty or missing link is reported as null, the same result as the
                        // network-failure path.
                        if (!TextUtils.isEmpty(shortUrl)) {
                            if (callback != null) {
                                callback.onResult(shortUrl);
                            }
                        } else {
                            if (callback != null) {
                                callback.onResult(null);
                            }
                        }
                    }
                    
                    @Override
                    public void onFailure(IQuavolixCall call, Throwable t) {
                        // Network failures give the same null result as an empty reply, so callers
                        // cannot tell the two apart.
                        if (callback != null) {
                            callback.onResult(null);
                        }
                    }
                });
    }
}
