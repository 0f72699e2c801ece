/*
 * Sends HTTP requests through the framework, adding extra query text to the URL first. The two
 * parsing request methods pass the URL through buildRequestUrl, which appends the web view URL
 * parameters for the current biz mode and then the request params joined by buildQueryString,
 * before handing off to the parent. The unparsed request skips that URL building and sends the
 * joined params as a separate query through the EcoHttpClient singleton. All three take the
 * application context from AppContextHolder.
 */
package com.oblatia.ecobase.manager;

import android.content.Context;

import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.ecobase.http.EcoHttpClient;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.ui.biz.BizHelper;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 乳牛币基础Manger
 */

public class UCoinBaseManager extends FrameworkManager {

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Builds a new protocol on every call from the application context and a new
        // CommonHttpManager's protocol.
        Context mContext = AppContextHolder.getContext();
        CommonHttpManager httpManager = new CommonHttpManager(mContext);
        return HttpProtocolFactory.create(mContext, httpManager.getProtocol());
    }

    /**
     * Joins the entries as key=value pairs separated by '&', in the map's iteration order and with
     * no URL encoding. For example, {a=1, b=2} in that order gives "a=1&b=2", and an empty map
     * gives "". A null map throws on entrySet.
     */
    protected String buildQueryString(Map<String, String> params) {
        String str = "";
        boolean isFirst = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // The flag keeps the separator off the first pair, so the result never starts with
            // '&'.
            if (isFirst) {
                isFirst = false;
            } else {
                str = str + "&";
            }
            str = str + entry.getKey() + "=" + entry.getValue();
        }
        return str;
    }

    protected String buildRequestUrl(String absoluteUrl, RequestParams params) {
        Context context = AppContextHolder.getContext();
        StringBuffer urlBuffer = new StringBuffer(absoluteUrl);
        WebViewManager mgr = WebViewController.getInstance().getWebViewManager();
        int mode = BizHelper.getInstance().getMode();
        // When the controller has no WebViewManager yet, a temporary one built from the context
        // supplies the params; otherwise the controller's own getWebUrlParams does. Either way the
        // text is appended directly after absoluteUrl.
        urlBuffer.append(mgr == null ? new WebViewManager(context).getWebUrlParams(absoluteUrl, mode)
                : WebViewController.getInstance().getWebUrlParams(absoluteUrl, mode));
        String parmaStr = buildQueryString(params.getParams());
        if (!StringUtils.isEmpty(parmaStr)) {
            if (urlBuffer.toString().contains("?")) {
                urlBuffer.append("&");
                urlBuffer.append(parmaStr);
            } else {
                urlBuffer.append("?");
                urlBuffer.append(parmaStr);
            }
        }
        return urlBuffer.toString();
    }

    @Override
    public <T> HttpResult<T> requestWithinParseJson(HttpHelper httpHelper, String absoluteUrl, int httpMethod, RequestParams params, Class<T> clazz) throws ParseException, IOException, HttpException {
        // The rebuilt URL already carries the params in its query string, but params is still
        // passed on to the parent unchanged.
        absoluteUrl = buildRequestUrl(absoluteUrl, params);
        return super.requestWithinParseJson(httpHelper, absoluteUrl, httpMethod, params, clazz);
    }

    @Override
    public <T> HttpResult<List<T>> requestWithinParseJsonArray(HttpHelper httpHelper, String url, int httpMethod, RequestParams requestParams, Class<T> clazz) throws ParseException, IOException, HttpException {
        url = buildRequestUrl(url, requestParams);
        return super.requestWithinParseJsonArray(httpHelper, url, httpMethod, requestParams, clazz);
    }

    @Override
    public HttpResult requestWithoutParse(HttpHelper httpHelper, String absoluteUrl, int httpMethod, RequestParams params) throws ParseException, IOException, HttpException {
        Context context = AppContextHolder.getContext();
        String parmaStr = buildQueryString(params.getParams());
        // Unlike the parsing methods, this ignores httpMethod and adds no web view params; the
        // joined params go to doRequestWithQuery as their own query string.
        return EcoHttpClient.getInstance().doRequestWithQuery(context, absoluteUrl, parmaStr);
    }

}
