/*
 * Signs requests of the older HttpInterceptor framework with an X-S-Info header before they run,
 * for supported hosts that are not in SignWhitelist. The signature from HttpSigner.sign covers the
 * URL and the params content. It is written both into a DefaultHttpProtocol's header map and into
 * the request's own header map, when each exists. A signature carrying the error marker is
 * reported to ApmManager instead, and afterExecute returns the result as given.
 */
package com.oblatia.framework.ui.headers.sign;

import android.app.Activity;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.RequestHostChecker;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.whitelist.SignWhitelist;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

/**
 * 用于处理老版本框架的签名
 *
 */
public class OldSignInterceptor extends HttpInterceptor {

    private static final String TAG = "HttpSignOldHttpInterceptor";

    @Override
    public String getName() {
        return "HttpSignOldHttpInterceptor";
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData interceptorData) {
        try {
            if (interceptorData == null) {
                // Null data, or a null URL or protocol, skips signing and defers to the base
                // class.
                return super.beforeExecute(interceptorData);
            }
            String urlString = interceptorData.url;
            if (urlString == null || interceptorData.protocol == null) {
                return super.beforeExecute(interceptorData);
            }
            if (SignWhitelist.getInstance().isExcluded(urlString)) {
                // Excluded and unsupported URLs return the data without calling
                // super.beforeExecute, unlike the null cases and the normal path.
                return interceptorData;
            }
            boolean needAddSign = RequestHostChecker.getInstance().isSupportedHost(urlString);
            if (!needAddSign) {
                return interceptorData;
            }
            RequestParams oldBody = interceptorData.params;
            // Missing params are signed as an empty body.
            String body = oldBody == null ? "" : oldBody.getContent();
            String sign = computeSign(urlString, body);
            // 添加Header
            if (!StringUtils.isEmpty(sign)) {
                // 设置头部
                if (sign.contains("异常")) {
                    // 如果sign里面包含了异常  需要上传到异常，并排查这种场景的问题
                    LogUtils.info(TAG, "1-X-S-Info加密出现异常！需要排查代码加密问题：" + sign);
                    String activityName = "";
                    // The top activity's simple name, or an empty string when there is none, tags
                    // the error report.
                    Activity currentActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                    if (currentActivity != null) {
                        activityName = currentActivity.getClass().getSimpleName();
                    }
                    ApmManager.getInstance().onTraceError(activityName, ModuleName.OTHER, ErrorType.ERROR_OTHER, "Old-X-S-Info异常：" + urlString, sign);
                } else {
                    // 如果实现类是DefaultHttpProtocol类型
                    HttpBizProtocol protocol = interceptorData.protocol;
                    // Protocols of other types get no header here; the request's own header map
                    // below is still updated.
                    if (protocol instanceof DefaultHttpProtocol) {
                        DefaultHttpProtocol defaultHttpProtocol = (DefaultHttpProtocol) protocol;
                        // Remove then put leaves a single X-S-Info holding the new signature.
                        if (defaultHttpProtocol.getHeaders().containsKey("X-S-Info")) {
                            //如果包含X-S-Info  先移除，再添加
                            defaultHttpProtocol.getHeaders().remove("X-S-Info");
                            defaultHttpProtocol.getHeaders().put("X-S-Info", sign);
                        } else {
                            //如果不包含移除，直接添加
                            defaultHttpProtocol.getHeaders().put("X-S-Info", sign);
                        }
                    }
                    //请求数据自带的headers
                    Map<String, String> headers = interceptorData.headers;
                    if (headers != null) {
                        if (headers.containsKey("X-S-Info")) {
                            interceptorData.headers.remove("X-S-Info");
                            interceptorData.headers.put("X-S-Info", sign);
                        } else {
                            interceptorData.headers.put("X-S-Info", sign);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached after signing, and also after a caught exception, so the base class sees the
        // data with any header already written.
        return super.beforeExecute(interceptorData);
    }

    @Override
    public HttpResult afterExecute(InterceptorData interceptorData, HttpResult httpResult) {
        return httpResult;
    }

    private String computeSign(String urlString, String body) {
        // Always uses sign, never the signRequest path of MountainSignInterceptor. The timestamp
        // is in Unix seconds, for example 12345678 ms gives 12345.
        long timestamp = System.currentTimeMillis() / 1000;
        String sign = "";
        //上送body内容 验签
        sign = HttpSigner.getInstance().sign(timestamp, urlString, body);
        return sign;
    }
}
