/*
 * Adds a standard set of headers to outgoing requests and, on the way back, may show a toast with
 * the server message for some Polaris responses. intercept asks RequestHostChecker whether a URL
 * is supported, and only then calls addDefaultHeaders and copies a JSON body into request params.
 * addDefaultHeaders mostly adds a header only when the request lacks it, so values set by the
 * caller are kept, while A/B, ad and e-commerce recommendation, and young-mode headers are
 * rewritten outright. onResponse turns the request method string into an InterceptorData so
 * HttpCodeFilter can decide whether the body is examined. Every stage swallows exceptions, so a
 * failure leaves the request or response as it was up to that point.
 */
package com.oblatia.framework.ui.headers;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.abtest.ABTestManager;
import com.oblatia.framework.common.ClientInfo;
import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.enterprise.EnterpriseManager;
import com.oblatia.framework.http.HttpCodeFilter;
import com.oblatia.framework.http.OaidCollector;
import com.oblatia.framework.http.RequestHostChecker;
import com.oblatia.framework.http.SpecialHeaderManager;
import com.oblatia.framework.ui.gray.UaSuffixUtil;
import com.oblatia.framework.ui.statinfo.StatInfoAesManager;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.framework.util.PolarisUrlUtil;
import com.oblatia.framework.util.VersionUtil;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.http.mountain.RequestBuilderExecutor;
import com.oblatia.sdk.common.http.mountain.Response;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 常规请求拦截器（也是各种请求的前置拦截器）
 * 1.增加默认Header【包括UA】
 *
 */
public class RequestHeaderInterceptor implements RequestBuilderExecutor {

    private final static String V2_LOG_TAG = "V2RequestInterceptor";
    //协议版本
    private final static String V_KEY = "v";
    private final static String MY_CLIENT_KEY = "myclient";
    private final static String AUTHORIZATION_HEADER = "Authorization";
    /**
     * Prefix joined to the real user token in Authorization; the token is appended directly, so
     * the trailing space separates prefix and token. VIRTUAL_TOKEN_PREFIX works the same way for
     * Authorization-Virtual.
     */
    private final static String REAL_TOKEN_PREFIX = "XDS ";
    private final static String AUTHORIZATION_VIRTUAL_HEADER = "Authorization-Virtual";
    private final static String VIRTUAL_TOKEN_PREFIX = "VDS ";
    private final static String CONNECTION_HEADER = "Connection";
    private final static String KEEP_ALIVE_VALUE = "keep-alive";
    private final static String STAT_INFO_KEY = "statinfo";
    private final static String SOURCE_KEY = "source";
    private final static String ACCEPT_HEADER = "Accept";
    private final static String ACCEPT_ANY_VALUE = "*/*";
    private static final String HOME_TYPE_KEY = "hometype";  //老首页/新首页的区分
    //请求header key
    private final static String EXP_KEY = "exp";
    private final static String ISOL_KEY = "isol";
    /**
     * Used as a header name, not a value: addDefaultHeaders sends the full version name under it
     * when VersionUtil treats that name as long.
     */
    private final static String V1_VALUE = "v1";
    private final static String VERSION_KEY = "version";
    private final static String MODE_KEY = "mode";
    private final static String PLATFORM_KEY = "platform";
    private final static String ANDROID_VALUE = "android";
    private final static String CHANNEL_ID_KEY = "channel_id";
    private final static String BUNDLE_ID_KEY = "bundleid";
    private final static String CLIENT_KEY = "client";
    private final static String DEVICE_ID_KEY = "device_id";
    private final static String UA_KEY = "ua";
    private final static String USER_AGENT_HEADER = "User-Agent";
    private final static String CONTENT_SIGNATURE_HEADER = "Content-Signature";
    /**
     * intercept passes this field rather than a per-request flag, so one instance makes the same
     * UA suffix choice for every request it handles.
     */
    private boolean addDeviceSuffix = true;//是否在UA后追加后缀  true为追加

    /**
     * 构建默认的UA [包名+/+版本号]
     */
    private String buildUserAgent(boolean addDeviceSuffix) {
        // Result is the package name, a slash, then versionName; for example package
        // com.example.app at version 1.2.3 gives com.example.app/1.2.3, before any suffix.
        try {
            String ua = "";
            Context context = AppContextHolder.getContext();
            PackageManager packageManager = context.getPackageManager();
            ua = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(ua, 0);
            ua += "/" + packageInfo.versionName;
            if (addDeviceSuffix) {
                ua += UaSuffixUtil.getSuffix(AppContextHolder.getContext());
            }
            return ua;
        } catch (Exception e) {
            // Any failure, such as the package lookup throwing, returns an empty string rather
            // than a partial UA, because the return inside the try is never reached.
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Maps the method name to HttpHelper's constant. Matching is case-sensitive, and an unknown
     * name such as "get" falls back to GET. Returns null when either argument is null. The data
     * carries no params and no protocol.
     */
    private HttpInterceptor.InterceptorData createInterceptorData(String url, String requestType) {
        if (url == null || requestType == null) {
            return null;
        }
        int requestMethod = HttpHelper.GET;
        if (requestType.equals("GET")) {
            requestMethod = HttpHelper.GET;
        } else if (requestType.equals("POST")) {
            requestMethod = HttpHelper.POST;
        } else if (requestType.equals("PUT")) {
            requestMethod = HttpHelper.PUT;
        } else if (requestType.equals("DELETE")) {
            requestMethod = HttpHelper.DELETE;
        } else if (requestType.equals("HEAD")) {
            requestMethod = HttpHelper.HEAD;
        } else if (requestType.equals("OPTIONS")) {
            requestMethod = HttpHelper.OPTIONS;
        } else if (requestType.equals("TRACE")) {
            requestMethod = HttpHelper.TRACE;
        } else if (requestType.equals("PATCH")) {
            requestMethod = HttpHelper.PATCH;
        }
        return new HttpInterceptor.InterceptorData(url, requestMethod, null, null);
    }

    @Override
    public RequestBuilder onRequest(RequestBuilder requestBuilder) {
        // Entry point from RequestBuilderExecutor. The builder is changed in place and the same
        // instance is returned.
        return intercept(requestBuilder);
    }

    /** The request side of onRequest, under the name that subclasses override. */
    public RequestBuilder intercept(RequestBuilder requestBuilder) {
        try {
            String url = requestBuilder.getUrl().toString();
            long threadM1Id = Thread.currentThread().getId();
            // A host RequestHostChecker does not accept gets neither default headers nor the
            // body-to-params copy, so its request passes through untouched.
            boolean needAddHeader = RequestHostChecker.getInstance().isSupportedHost(url);
            // isSkipDefaultHeaders only skips the headers. The body copy below still runs for such
            // requests.
            if (needAddHeader && !requestBuilder.isSkipDefaultHeaders()) {
                //添加默认header
                addDefaultHeaders(requestBuilder, url, addDeviceSuffix);
            }
            if (needAddHeader) {
                if (requestBuilder.isBodyToParams()) {
                    String params = requestBuilder.getBody();
                    // The body must parse as a JSON object. If it does not, the constructor throws
                    // and the catch returns the builder with whatever was already added.
                    JSONObject jsonUrl = new JSONObject(params);
                    Iterator it = jsonUrl.keys();
                    while (it.hasNext()) {
                        String key = String.valueOf(it.next());
                        // Each top-level key becomes a request param, with its value read through
                        // getString; for example body {"q":"shoes","sort":"new"} adds params
                        // q=shoes and sort=new.
                        String value = jsonUrl.getString(key);
                        requestBuilder.addParam(key, value);
                    }
                }
            }
            if (threadM1Id != Thread.currentThread().getId()) {
                LogUtils.info(V2_LOG_TAG, "线程id不一致：" + url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBuilder;
    }

    @Override
    public Response onResponse(Response response) {
        // A null response is passed straight back.
        if (response == null) {
            return response;
        }
        try {
            String url = response.getRequest().url().toString();
            HttpInterceptor.InterceptorData interceptorData = createInterceptorData(url,
                    response.getRequest().method());
            // Only responses that HttpCodeFilter marks as ignored go on to the toast check; all
            // other responses return unchanged here.
            if (interceptorData != null && !HttpCodeFilter.isIgnored(interceptorData)) {
                return response;
            }
            // Only Polaris pre or RTC URLs are inspected. Other URLs fall through to the final
            // return.
            if ((PolarisUrlUtil.isPolarisPre(url) || PolarisUrlUtil.isPolarisRtc(url))) {
                if (response.getBodyString() == null) {
                    return response;
                }
                String content = response.getBodyString();
                // Cheap guard so fastjson only parses bodies that begin as a JSON object; arrays,
                // plain text or bodies with leading whitespace return untouched.
                if (!content.startsWith("{")) {
                    return response;
                }

                com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(content);
                // A missing code stays 0, which the check below treats as success, so no toast is
                // shown.
                int code = 0;
                if (jsonObject.containsKey("code")) {
                    code = jsonObject.getInteger("code");
                }
                String message = "";
                if (jsonObject.containsKey("message")) {
                    message = jsonObject.getString("message");
                }
                String path = interceptorData.url;
                // No toast for common paths, for code 0, or for an empty message. For example
                // {"code":0,"message":"ok"} returns here, while {"code":1001,"message":"busy"}
                // goes on to the blocked-id check.
                if (HttpCodeFilter.containsCommonPath(path) || code == 0 || StringUtils.isEmpty(message)) {
                    return response;
                }
                if (!HttpCodeFilter.isBlockedId(code)) {
                    //Toast弹出
                    Object obj = response.getExtra();
                    // A Boolean true extra on the response suppresses the toast for that one
                    // request. Any other extra value, or none at all, lets the toast show.
                    if (obj != null && obj instanceof Boolean && (Boolean) obj) {
                        return response;
                    }
                    UserManager.getInstance().showToastAction(AppContextHolder.getContext(), message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    @Override
    public int level() {
        // Highest possible level; MountainSignInterceptor returns one less than this.
        return Integer.MAX_VALUE;
    }

    /**
     * 增加默认 header
     *
     * @param requestBuilder
     * @param url            请求的url  可能为空
     * @param addDeviceSuffix
     */
    public void addDefaultHeaders(RequestBuilder requestBuilder, String url, boolean addDeviceSuffix) {
        // A null builder is a no-op.
        if (requestBuilder == null) {
            return;
        }
        try {
            //Accept，指定客户端能够接收的内容类型
            if (StringUtils.isBlank(requestBuilder.getHeaders().get(ACCEPT_HEADER))) {
                requestBuilder.addHeader(ACCEPT_HEADER, ACCEPT_ANY_VALUE);
            }
            //用于设置长连接
            if (StringUtils.isBlank(requestBuilder.getHeaders().get(CONNECTION_HEADER))) {
                requestBuilder.addHeader(CONNECTION_HEADER, KEEP_ALIVE_VALUE);
            }

            //在header里面添加渠道号
            if (StringUtils.isBlank(requestBuilder.getHeaders().get(MY_CLIENT_KEY))) {
                //myclient 渠道号，不能为空
                String myclient = ChannelUtil.getMyClient(AppContextHolder.getContext());
                // A null channel value becomes an empty header value, so myclient is still sent.
                if (myclient == null) {
                    myclient = "";
                }
                requestBuilder.addHeader(MY_CLIENT_KEY, myclient);
            }
            //在header里面添加source字段
            if (StringUtils.isBlank(requestBuilder.getHeaders().get(SOURCE_KEY))) {
                String source = ChannelUtil.getSource();
                if (source == null) {
                    source = "";
                }
                requestBuilder.addHeader(SOURCE_KEY, source);
            }

            //在header里面添加 Request-token
            String token = null;
            // The real token is tried first. The virtual token is used when the real token is
            // blank or the request already carries Authorization, and it is added only if
            // Authorization-Virtual is blank. So a request with a caller-set Authorization can
            // still get Authorization-Virtual.
            token = UserManager.getInstance().getRealToken();
            if (!StringUtils.isBlank(token) && StringUtils.isBlank(requestBuilder.getHeaders().get(AUTHORIZATION_HEADER))) {
                requestBuilder.addHeader(AUTHORIZATION_HEADER, REAL_TOKEN_PREFIX + token);
            } else {
                token = UserManager.getInstance().getVirtualToken();
                if (!StringUtils.isBlank(token) && StringUtils.isBlank(requestBuilder.getHeaders().get(AUTHORIZATION_VIRTUAL_HEADER))) {
                    requestBuilder.addHeader(AUTHORIZATION_VIRTUAL_HEADER, VIRTUAL_TOKEN_PREFIX + token);
                }
            }

            //老版本首页/新版本首页区分
            try {
                // hometype is sent only for type 1, and only when blank; the remove first drops a
                // present but empty value. For any other type the header is stripped, even if the
                // caller set it.
                int homeType = HomeTypeResolver.getHomeType();
                if (homeType == 1) {
                    // 新首页
                    if (StringUtils.isBlank(requestBuilder.getHeaders().get(HOME_TYPE_KEY))) {
                        requestBuilder.removeHeader(HOME_TYPE_KEY);
                        requestBuilder.addHeader(HOME_TYPE_KEY, "" + HomeTypeResolver.getHomeType());
                    }
                } else {
                    requestBuilder.removeHeader(HOME_TYPE_KEY);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Computed once here. They decide whether the platform, version and channel headers
            // are added, and which form of statinfo is sent.
            boolean matchPolarisPre = PolarisUrlUtil.isPolarisPre(url);
            boolean matchPolarisRTC = PolarisUrlUtil.isPolarisRtc(url);
            // 添加模式
            if (StringUtils.isBlank(requestBuilder.getHeaders().get(MODE_KEY))) {
                // mode sits outside the URL check below, so it is added even for null URLs and the
                // analytics host.
                requestBuilder.putHeader(MODE_KEY, UserManager.getInstance().getMode());
            }
            // A null URL, or one containing the analytics host, skips the UA, enterprise,
            // platform, version, channel, A/B and recommendation headers. The young, oaid, special
            // and statinfo steps below still run.
            if (url != null && !url.contains("analytics-host.example")) {
                if (StringUtils.isBlank(requestBuilder.getHeaders().get(UA_KEY))) {
                    // ua and User-Agent get the same value; buildUserAgent runs separately for
                    // each of them.
                    requestBuilder.addHeader(UA_KEY, buildUserAgent(addDeviceSuffix));
                } else {
                    String UA = requestBuilder.getHeaders().get(UA_KEY);
                    // A caller-supplied UA without SampleClient/ gets the device suffix appended
                    // whatever addDeviceSuffix says. A UA that already contains SampleClient/ is
                    // left as it is.
                    if (!StringUtils.isBlank(UA) && !UA.contains("SampleClient/")) {
                        UA += UaSuffixUtil.getSuffix(AppContextHolder.getContext());
                        requestBuilder.removeHeader(UA_KEY);
                        requestBuilder.addHeader(UA_KEY, UA);
                    }
                }
                if (StringUtils.isBlank(requestBuilder.getHeaders().get(USER_AGENT_HEADER))) {
                    requestBuilder.addHeader(USER_AGENT_HEADER, buildUserAgent(addDeviceSuffix));
                } else {
                    String UA = requestBuilder.getHeaders().get(USER_AGENT_HEADER);
                    if (!StringUtils.isBlank(UA) && !UA.contains("SampleClient/")) {
                        UA += UaSuffixUtil.getSuffix(AppContextHolder.getContext());
                        requestBuilder.removeHeader(USER_AGENT_HEADER);
                        requestBuilder.addHeader(USER_AGENT_HEADER, UA);
                    }
                }
                // 添加企业账号标识 is-em
                CommonCallback<String> commonCallback = EnterpriseManager.getInstance().getEnterpriseFlag(AppContextHolder.getContext());
                // The enterprise flag is sent only when the lookup reports success.
                if (commonCallback != null && commonCallback.isSuccess()) {
                    if (StringUtils.isBlank(requestBuilder.getHeaders().get("s-em"))) {
                        requestBuilder.addHeader("is-em", commonCallback.getResult());
                    }
                }
                // 如果是polaris服务请求，则不添加内容
                if (!matchPolarisPre && !matchPolarisRTC) {
                    // platform平台标识
                    if (StringUtils.isBlank(requestBuilder.getHeaders().get(PLATFORM_KEY))) {
                        requestBuilder.addHeader(PLATFORM_KEY, ANDROID_VALUE);
                    }
                    //协议版本号
                    try {
                        // The full name goes in the v1 header only when VersionUtil treats it as
                        // long. version and v always carry toShortVersion's result and are added
                        // without checking for existing values. If anything here throws, the
                        // version headers are skipped and the channel headers still follow.
                        String versionName = AppInfoUtil.getVersionName(AppContextHolder.getContext());
                        if (VersionUtil.isLongVersion(versionName)) {
                            requestBuilder.addHeader(V1_VALUE, versionName);
                        }
                        versionName = VersionUtil.toShortVersion(versionName);
                        requestBuilder.addHeader(VERSION_KEY, versionName);
                        requestBuilder.addHeader(V_KEY, versionName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 渠道号
                    String channelId = ChannelUtil.getChannelId(AppContextHolder.getContext());
                    if (StringUtils.isBlank(requestBuilder.getHeaders().get(CHANNEL_ID_KEY))) {
                        requestBuilder.addHeader(CHANNEL_ID_KEY, channelId);
                    }
                    if (StringUtils.isBlank(requestBuilder.getHeaders().get(BUNDLE_ID_KEY))) {
                        requestBuilder.addHeader(BUNDLE_ID_KEY, channelId);
                    }
                    if (StringUtils.isBlank(requestBuilder.getHeaders().get(CLIENT_KEY))) {
                        requestBuilder.putHeader(CLIENT_KEY, ClientInfo.getClientId());
                    }
                }
                // exp and isol replace any existing value whenever ABTestManager returns a
                // non-empty one. Empty values leave the request as it was.
                String exp = ABTestManager.getInstance().getExp();
                String isol = ABTestManager.getInstance().getIsol();
                if (!TextUtils.isEmpty(exp)) {
                    requestBuilder.removeHeader(EXP_KEY);
                    requestBuilder.addHeader(EXP_KEY, exp);
                }
                if (!TextUtils.isEmpty(isol)) {
                    requestBuilder.removeHeader(ISOL_KEY);
                    requestBuilder.addHeader(ISOL_KEY, isol);
                }
                // 个人推荐关闭时
                if (!UserManager.getInstance().isOpenPersonalRecommand()) {
                    // recomm is only touched when personal recommendation is off. When it is on, a
                    // caller-set value remains.
                    requestBuilder.removeHeader("recomm");
                    requestBuilder.addHeader("recomm", "0");
                }
                // 广告个性化推荐
                if (!UserManager.getInstance().isOpenAdRecommand()) {
                    // open-person-ad, and open-person-eb-recomm below, are always rewritten: 1
                    // when the user has the setting on, 2 when it is off.
                    requestBuilder.removeHeader("open-person-ad");
                    requestBuilder.addHeader("open-person-ad", "2");
                } else {
                    requestBuilder.removeHeader("open-person-ad");
                    requestBuilder.addHeader("open-person-ad", "1");
                }
                // 电商个性化推荐
                if (!UserManager.getInstance().isOpenEcoRecommend()) {
                    requestBuilder.removeHeader("open-person-eb-recomm");
                    requestBuilder.addHeader("open-person-eb-recomm", "2");
                } else {
                    requestBuilder.removeHeader("open-person-eb-recomm");
                    requestBuilder.addHeader("open-person-eb-recomm", "1");
                }
            }
            //开启青少年模式
            if (UserManager.getInstance().isYoungMode()) {
                // young is set to 1 in young mode and removed otherwise, replacing any value the
                // caller set.
                requestBuilder.removeHeader("young");
                requestBuilder.putHeader("young", 1);
            } else {
                requestBuilder.removeHeader("young");
            }

            //oaid添加
            OaidCollector.getInstance().fillOaidParam(requestBuilder);
            //Special Header
            SpecialHeaderManager.getInstance().addSpecialHeaders(url, requestBuilder, null);
            //添加埋点信息
            //StatInfo-start
            //白名单
            if (StatInfoAesManager.INSTANCE.isIgnoredHost(url)) {
                // Ignored hosts lose statinfo and return early. Oaid and special headers have
                // already been applied by this point.
                requestBuilder.removeHeader(STAT_INFO_KEY);
                return;
            }
            boolean isSimple = false;
            // A request without an sv header asks ChannelUtil for the simple statinfo form.
            if (StringUtils.isBlank(requestBuilder.getHeaders().get("sv"))) {
                isSimple = true;
            }
            String statInfo = ChannelUtil.getStatisticInfoForUrlOption(AppContextHolder.getContext(), url, isSimple);
            // statinfo is added only when ChannelUtil produces one and the request has none, so a
            // caller-set statinfo is kept.
            if (StringUtils.isNotEmpty(statInfo) && StringUtils.isBlank(requestBuilder.getHeaders().get(STAT_INFO_KEY))) {
                if (!matchPolarisPre && !matchPolarisRTC) {
                    requestBuilder.addHeader(STAT_INFO_KEY, statInfo);
                } else {
                    // Polaris requests get it without the channel fields; all other hosts get it whole.
                    requestBuilder.addHeader(STAT_INFO_KEY, ChannelUtil.stripChannelFields(statInfo));
                }
            }
            //StatInfo-end
        } catch (Exception e) {
            // An exception stops the remaining steps. Headers already added stay on the builder.
            e.printStackTrace();
        }
    }
}
