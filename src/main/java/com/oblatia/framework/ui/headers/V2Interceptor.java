/*
 * Adds shared headers to each outgoing request before execution and post-processes the responses.
 * beforeExecute resolves the protocol, refreshes the statinfo header, appends a device suffix to
 * the user agent, and merges the protocol's headers into data.headers. It then appends params to
 * the URL when asked and adjusts the young, hometype and OAID entries. An exception stops the
 * remaining steps, but data still goes to super.beforeExecute. afterExecute rewrites the error of
 * failed requests flagged as rn_request, and for some URL types shows the server's message as a
 * toast.
 */
package com.oblatia.framework.ui.headers;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.em.EmCallbackProvider;
import com.oblatia.framework.http.CommonParamsRecorder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpCodeFilter;
import com.oblatia.framework.http.OaidCollector;
import com.oblatia.framework.http.ProtocolResolver;
import com.oblatia.framework.ui.gray.DeviceInfoHelper;
import com.oblatia.framework.ui.statinfo.StatInfoAesManager;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.UrlTypeUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class V2Interceptor extends HttpInterceptor {

    public static final int ERROR_CODE_11000110 = 11000110;
    public static final int ERROR_CODE_11001103 = 11001103;
    public static final int ERROR_CODE_13102401 = 13102401;
    public static final int ERROR_CODE_11001304 = 11001304;
    public static final int ERROR_CODE_11005010 = 11005010;

    private static final String TAG = "V2Interceptor";
    private static final String HOME_TYPE_KEY = "hometype";
    private static final String STAT_INFO_KEY = "statinfo";
    private static final String RN_REQUEST_KEY = "rn_request";

    private Context context;
    private boolean appendDeviceInfo = true;

    public V2Interceptor(Context context) {
        this.context = context;
    }


    @Override
    public String getName() {
        return TAG;
    }

    @Override
    public int getPriority() {
        return Integer.MAX_VALUE;
    }

    @Override
    public InterceptorData beforeExecute(InterceptorData data) {

        try {
            // Captured at entry and compared at the end; a mismatch only logs a warning with the
            // URL.
            long currentthreadid = Thread.currentThread().getId();
            if (data != null && data.url != null && data.protocol != null) {
                // The resolver may return a different protocol for this URL, and every instanceof
                // check below tests the resolved one.
                data.protocol = ProtocolResolver.resolve(data.url, data.protocol);
                if (data.protocol instanceof DefaultHttpProtocol) {
                    DefaultHttpProtocol protocol = (DefaultHttpProtocol) data.protocol;
                    //添加公共参数
                    CommonParamsRecorder.getInstance().recordParams(data.url, protocol.getHeaders(), null);
                    // isV2 is true when the headers lack an sv entry, and it is passed to
                    // ChannelUtil when statinfo is built.
                    boolean isV2 = false;
                    if (!protocol.getHeaders().containsKey("sv")) {
                        isV2 = true;
                    }
                    boolean isIgnoredHost = StatInfoAesManager.INSTANCE.isIgnoredHost(data.url);
                    // Ignored hosts never carry statinfo. For any other host, an existing value is
                    // dropped and replaced with one computed for this URL.
                    if (isIgnoredHost) {
                        if (protocol.getHeaders().containsKey(STAT_INFO_KEY)) {
                            protocol.getHeaders().remove(STAT_INFO_KEY);
                        }
                    } else {
                        if (protocol.getHeaders().containsKey(STAT_INFO_KEY)) {
                            protocol.getHeaders().remove(STAT_INFO_KEY);
                            protocol.getHeaders().put(STAT_INFO_KEY, ChannelUtil.getStatisticInfoForUrlOption(AppContextHolder.getContext(), data.url, isV2));
                        } else {
                            protocol.getHeaders().put(STAT_INFO_KEY, ChannelUtil.getStatisticInfoForUrlOption(AppContextHolder.getContext(), data.url, isV2));
                        }
                    }

                }
                // The device suffix goes onto the protocol's user agent only when sending is
                // enabled, the agent is non-empty and it lacks the client marker tested here.
                if (appendDeviceInfo && data.protocol instanceof DefaultHttpProtocol && ((DefaultHttpProtocol) data.protocol)
                        .isSendEnabled() && !StringUtils.isNull(((DefaultHttpProtocol) data.protocol).getUserAgent())
                        && !((DefaultHttpProtocol) data.protocol).getUserAgent().contains("QuavoLixClient")) {
                    ((DefaultHttpProtocol) data.protocol).setUserAgent(((DefaultHttpProtocol) data.protocol)
                            .getUserAgent() + DeviceInfoHelper.getDeviceSuffix(context));
                }
                Map<String, String> extraparams;
                // For DefaultHttpProtocol the headers come from getHeaders, which received
                // statinfo above; other protocols supply theirs through generate().
                if (data.protocol instanceof DefaultHttpProtocol) {
                    extraparams = ((DefaultHttpProtocol) (data.protocol)).getHeaders();
                } else {
                    extraparams = data.protocol.generate();
                }
                // A missing user agent falls back to HttpContext.DEFAULT_USER_AGENT before the
                // suffix check below.
                if (!extraparams.containsKey(HttpContext.USER_AGENT)) {
                    extraparams.put(HttpContext.USER_AGENT, HttpContext.DEFAULT_USER_AGENT);
                }
                if (appendDeviceInfo && !StringUtils.isEmpty(extraparams.get(HttpContext.USER_AGENT))
                        && data.protocol instanceof DefaultHttpProtocol
                        && ((DefaultHttpProtocol) data.protocol).isSendEnabled()
                        && !extraparams.get(HttpContext.USER_AGENT).contains("QuavoLixClient")) {
                    String newUserAgent = extraparams.get(HttpContext.USER_AGENT) + DeviceInfoHelper
                            .getDeviceSuffix(context);
                    extraparams.remove(HttpContext.USER_AGENT);
                    extraparams.put(HttpContext.USER_AGENT, newUserAgent);

                }
                CommonCallback<String> emCallback = EmCallbackProvider.getInstance().getEmCallback(context);
                // is-em is added only when absent, so a value already present is kept.
                if (emCallback != null && emCallback.isEnabled() && !extraparams.containsKey("is-em")) {
                    extraparams.put("is-em", emCallback.getValue());
                }
                // putAll lets these headers override same-named ones already in data.headers. When
                // there are none, data.headers becomes this map itself.
                if (data.headers != null) {
                    data.headers.putAll(extraparams);
                } else {
                    data.headers = extraparams;
                }

                if (null != data.params && data.params.isAppendToUrl()) {
                    // The params are copied into a new map and appended to the URL with UTF-8,
                    // leaving data.params as it was.
                    Map<String,String> headParams= new HashMap<>();
                    headParams.putAll(data.params.getParams());
                    data.url = HttpUtils.appendParams(data.url, headParams, "UTF-8");
                }
                // A case-insensitive true flag is removed from the headers and stored in
                // data.extras as boolean true, which afterExecute reads.
                if (data.headers != null && data.headers.containsKey(RN_REQUEST_KEY) && data.headers.get
                        (RN_REQUEST_KEY).equalsIgnoreCase("true")) {
                    data.headers.remove(RN_REQUEST_KEY);
                    data.extras.put(RN_REQUEST_KEY, true);
                }

                //young模式兼容

                if (UserManager.getInstance().isYoungMode()) {
                    // data.headers is non-null here because the merge step assigned it. An
                    // existing young value is kept, and the header is removed outside young mode.
                    if (!data.headers.containsKey("young")) {
                        data.headers.put("young", "1");
                    }
                } else {
                    if (data.headers.containsKey("young")) {
                        data.headers.remove("young");
                    }
                }

                // Failures while resolving the home type are caught here, so the OAID step still
                // runs.
                try {
                    int hometype = HomeTypeResolver.resolveHomeType();
                    // Only a home type of 1 adds hometype=1; any other value removes the header.
                    if (hometype == 1) {
                        if (!data.headers.containsKey(HOME_TYPE_KEY)) {
                            data.headers.put(HOME_TYPE_KEY, String.valueOf(hometype));
                        }
                    } else {
                        if (data.headers.containsKey(HOME_TYPE_KEY)) {
                            data.headers.remove(HOME_TYPE_KEY);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                OaidCollector.getInstance().putOaidParam(data.headers);

                if (currentthreadid != Thread.currentThread().getId()) {
                    LogUtils.warn(TAG, "线程id不一致：" + data.url);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after success or after a caught exception, so super sees whatever changes were
        // made before any failure.
        return super.beforeExecute(data);
    }

    @Override
    public HttpResult afterExecute(InterceptorData data, HttpResult result) {
        try {
            // A failed rn_request call gets the error message {}, the text of an empty JSONObject,
            // and returns early, skipping the toast logic.
            if (!result.isSuccess() && null != data && null != data.extras && data.extras.containsKey
                    (RN_REQUEST_KEY) && (boolean) data.extras.get(RN_REQUEST_KEY)) {
                JSONObject object = new JSONObject();
                result.setErrorMsg(object.toString());
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The toast path needs a non-empty URL, a non-null body and HttpCodeFilter.isIgnored(data)
        // returning true.
        if (null != data && !StringUtils
                .isEmpty(data.url) && null != result && null != result.getResult() && HttpCodeFilter
                .isIgnored(data)) {
            boolean isNewtype = UrlTypeUtil.isFirstType(data.url);
            boolean isSedundType = UrlTypeUtil.isSecondType(data.url);
            // Only first- or second-type URLs whose body text starts with { are parsed; any other
            // result is returned unchanged.
            if ((isNewtype || isSedundType) && result.getResult().toString().startsWith("{")) {
                try {
                    JSONObject json = new JSONObject(result.getResult().toString());
                    // A missing code reads as 0 and shows no toast. For example, code 5 with
                    // message Busy shows Busy, unless the URL is a common path or 5 is a blocked
                    // id.
                    int code = json.optInt("code", 0);
                    String message = json.optString("message");
                    if (HttpCodeFilter.containsCommonPath(data.url)) {

                    } else {
                        if (0 != code && !StringUtils.isEmpty(message)) {
                            if (HttpCodeFilter.isBlockedId(code)) {
                            } else {
                                UserManager.getInstance().showToastAction(context, message);
                            }
                        }
                    }
                } catch (Exception e) {
                    // JSON errors are logged and the original result is still returned.
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

}
