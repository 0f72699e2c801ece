/*
 * Signs requests to supported hosts by writing an X-S-Info header computed by HttpSigner, and
 * skips URLs in SignWhitelist. If the first signature is empty and the URL must be signed, it is
 * computed once more. A signature carrying the error marker, or one still missing for a required
 * URL, is reported to ApmManager with the top activity's name instead of being sent. Responses
 * pass through unchanged.
 */
package com.oblatia.framework.ui.headers.sign;

import android.app.Activity;
import android.net.Uri;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.framework.http.RequestHostChecker;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.whitelist.SignWhitelist;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

public class MountainSignInterceptor implements RequestBuilderExecutor {

    private static final String TAG = "HttpSignMountainInterceptor-RequestBuilderExecutor";

    @Override
    public int level() {
        // Equals Integer.MAX_VALUE - 1, one below RequestHeaderInterceptor's level.
        return 2147483646;
    }

    @Override
    public RequestBuilder onRequest(RequestBuilder builder) {
        try {
            String url = builder.getUrl().toString();
            if (SignWhitelist.getInstance().isExcluded(url)) {
                return builder;
            }
            boolean needAddSign = RequestHostChecker.getInstance().isSupportedHost(url);
            if (!needAddSign) {
                return builder;
            }
            long threadM1Id = Thread.currentThread().getId();
            String bodyStr = builder.getBody();
            String sign = computeSign(url, bodyStr, builder);
            try {
                // A URL must be signed when HttpSigner.isSignRequired says so or it contains one
                // of three article paths. The retry uses a fresh timestamp, and a throw from this
                // check keeps the empty signature.
                if (StringUtils.isEmpty(sign) && (HttpSigner.getInstance().isSignRequired(Uri.parse(url)) ||
                        url.contains("v5/article_detail") ||
                        url.contains("v5/article_review_list") ||
                        url.contains("v5/article_recommend"))) {
                    // 必须签名的接口签名为空时重新计算一次
                    sign = computeSign(url, bodyStr, builder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 添加Header
            if (!StringUtils.isEmpty(sign)) {
                // 设置头部
                if (sign.contains("异常")) {
                    // 如果sign里面包含了异常  需要上传到异常，并排查这种场景的问题
                    LogUtils.info(TAG, "X-S-Info加密出现异常！需要排查代码加密问题：" + sign);
                    // A signature with the error marker is never written, so the request goes out
                    // without a new X-S-Info; any existing one stays.
                    String activityName = "";
                    Activity currentActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                    if (currentActivity != null) {
                        activityName = currentActivity.getClass().getSimpleName();
                    }
                    ApmManager.getInstance().onTraceError(activityName, ModuleName.OTHER, ErrorType.ERROR_OTHER, "X-S-Info异常：" + url, sign);
                } else {
                    // An existing X-S-Info is removed first, so only the newest signature is sent.
                    if (!builder.containsHeader("X-S-Info")) {
                        // 如果builder中没有添加X-S-Info  需要添加
                        builder.addHeader("X-S-Info", sign);
                    } else {
                        //如果builder之前添加过，删除后，再添加
                        builder.removeHeader("X-S-Info");
                        builder.addHeader("X-S-Info", sign);
                    }
                }
            }else if(HttpSigner.getInstance().isSignRequired(Uri.parse(url)) ||
                    url.contains("v5/article_detail") ||
                    url.contains("v5/article_review_list") ||
                    url.contains("v5/article_recommend")){
                LogUtils.info(TAG, "没有携带X-S-Info头部！！！！需要排查代码加密问题");
                // Same required-URL test as the retry above. Reaching here means both attempts
                // gave an empty signature.
                String activityName = "";
                Activity currentActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                if (currentActivity != null) {
                    activityName = currentActivity.getClass().getSimpleName();
                }
                // 上报一个异常3
                ApmManager.getInstance().onTraceError(activityName, ModuleName.OTHER, ErrorType.ERROR_OTHER, "X-S-Info异常3 没带：" + url, "");
                if (threadM1Id != Thread.currentThread().getId()) {
                    LogUtils.info(TAG, "线程ID不一致：" + url);
                    // 上报一个异常3 线程ID不一致
                    ApmManager.getInstance().onTraceError(activityName, ModuleName.OTHER, ErrorType.ERROR_OTHER, "线程ID不一致", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }

    @Override
    public Response onResponse(Response response) {
        return response;
    }


    /**
     * The timestamp is in Unix seconds; for example 12345678 ms gives 12345. Only an empty body on
     * a long-connection request uses signRequest with the whole builder. Every other case signs
     * the URL and body with sign.
     */
    private String computeSign(String urlString, String body, RequestBuilder requestBuilder) {
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = "";
        if (StringUtils.isEmpty(body)) {
            //如果请求 body为空，走老逻辑直接签名
            if (requestBuilder.isLongConnection()) {
                //如果是长连接请求
                sign = HttpSigner.getInstance().signRequest(timestamp, urlString, requestBuilder);
            } else {
                sign = HttpSigner.getInstance().sign(timestamp, urlString, body);
            }
        } else {
            //如果请求body不为空，上送body内容 验签
            sign = HttpSigner.getInstance().sign(timestamp, urlString, body);
        }
        return sign;
    }
}
