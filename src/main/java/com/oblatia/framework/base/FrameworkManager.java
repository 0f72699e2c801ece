/*
 * Runs HTTP calls through a caller-supplied HttpHelper. Each path turns off the params option when
 * HostSupportChecker rejects the URL. The instance methods then let HttpProtocolHelper prepare
 * params and protocol from the subclass's getHttpBizProtocol, and execute the call. A String or
 * JSON result is parsed as text by the given parser into a new HttpResult copied from the raw one.
 */
package com.oblatia.framework.base;

import com.oblatia.framework.http.ArrayDataParser;
import com.oblatia.framework.http.HostSupportChecker;
import com.oblatia.framework.http.HttpProtocolHelper;
import com.oblatia.framework.http.ObjectDataParser;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;
import com.oblatia.sdk.common.http.exception.ParseException;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class FrameworkManager {

    /**
     * Only ever turns the option off, never on; any exception, such as from null params, is
     * printed and the request still goes ahead.
     */
    private static void fitParams(String url, RequestParams params) {
        try {
            if (!HostSupportChecker.getInstance().isSupported(url) && params.isOptionEnabled()) {
                params.setOptionEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request but not parse data into non-primitive
     */
    public static HttpResult requestWithoutParse(HttpHelper httpHelper, String url, int type, HttpBizProtocol bizProtocol, RequestParams params)
            throws ParseException, IOException, HttpException {
        // This static path uses bizProtocol exactly as given, with no preparation.
        fitParams(url, params);
        return httpHelper.execute(url, type, bizProtocol, params);
    }

    /**
     * 将json数据解析
     */
    public <T, K> HttpResult<K> request(HttpHelper httpHelper, String url, int type, RequestParams params, HttpResponseParser<T> parser) throws ParseException, IOException,
            HttpException {
        fitParams(url, params);
        HttpBizProtocol bizProtocol = getHttpBizProtocol();
        // params is replaced by the prepared object, and the protocol is then prepared from that
        // object for this request type.
        params = HttpProtocolHelper.prepareParams(url, params, bizProtocol);

        HttpResult httpResult = httpHelper.execute(url, type, HttpProtocolHelper.prepareProtocol(params, bizProtocol, type), params);
        T data = null;
        // Only String, JSONObject and JSONArray results are parsed, and JSON is passed as its text
        // form; any other result leaves data null, so r keeps whatever copyFrom carried over.
        if (httpResult != null && httpResult.getResult() != null) {
            if (httpResult.getResult() instanceof String) {
                data = parser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                data = parser.parse(httpResult.getResult().toString());
            }
        }

        HttpResult<K> r = new HttpResult<K>();
        HttpResult.copyFrom(r, httpResult);
        if (data != null) {
            // Unchecked cast from the parser's T to K; a mismatch only surfaces when the caller
            // uses the result.
            r.setResult((K) data);
        }
        return r;
    }

    /**
     * 第二种数据是List的写法。上面的直接解析为对象。
     */
    @Cost
    public <T, K> HttpResult<List<T>> requestForList(HttpHelper httpHelper, String url, int type, RequestParams params, HttpResponseParser<K> arrayDataParser)
            throws ParseException, IOException, HttpException {

        fitParams(url, params);
        HttpBizProtocol bizProtocol = getHttpBizProtocol();
        params = HttpProtocolHelper.prepareParams(url, params, bizProtocol);
        // Same preparation as request, but the prepared protocol is kept in a variable before
        // execute.
        bizProtocol = HttpProtocolHelper.prepareProtocol(params, bizProtocol, type);

        List<T> list = null;
        HttpResult<List<T>> hs = new HttpResult<List<T>>();
        HttpResult httpResult = httpHelper.execute(url, type, bizProtocol, params);
        if (httpResult != null && httpResult.getResult() != null) {
            if (httpResult.getResult() instanceof String) {
                // Unchecked cast: the parser's K must really be a List of T for callers to read it
                // safely.
                list = (List<T>) arrayDataParser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject || httpResult.getResult() instanceof JSONArray) {
                list = (List<T>) arrayDataParser.parse(httpResult.getResult().toString());
            }
        }

        HttpResult.copyFrom(hs, httpResult);
        if (list != null) {
            hs.setResult(list);
        }
        return hs;
    }

    public <T> HttpResult<T> requestWithinParseJson(HttpHelper httpHelper, String url, int type, RequestParams params, Class<T> clazz) throws ParseException, IOException, HttpException {
        // Wraps clazz in an ObjectDataParser and parses the response into a single object.
        return request(httpHelper, url, type, params, new ObjectDataParser<T>(clazz));
    }


    public <T> HttpResult<List<T>> requestWithinParseJsonArray(HttpHelper httpHelper, String url, int type, RequestParams params, Class<T> clazz) throws ParseException,
            IOException, HttpException {
        // Wraps clazz in an ArrayDataParser so the response parses into a list.
        return requestForList(httpHelper, url, type, params, new ArrayDataParser<T>(clazz));
    }

    /**
     * return the HttpBizProtocol instance for the application，定制的业务返回协议
     */
    public abstract HttpBizProtocol getHttpBizProtocol();

    public HttpResult requestWithoutParse(HttpHelper httpHelper, String url, int type, RequestParams params)
            throws ParseException, IOException, HttpException {
        HttpBizProtocol bizProtocol = getHttpBizProtocol();
        // Preparation happens before the static call, so fitParams sees the prepared params here,
        // unlike in request, where it runs first.
        params = HttpProtocolHelper.prepareParams(url, params, bizProtocol);
        return requestWithoutParse(httpHelper, url, type, HttpProtocolHelper.prepareProtocol(params, bizProtocol, type), params);
    }

}
