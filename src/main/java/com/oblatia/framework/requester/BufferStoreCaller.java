/*
 * An HttpCall that backs one request with a Store. It writes each network response into the store
 * and, when cacheOnly is set, answers from the store with no network call. Preset data on the
 * wrapped call takes precedence over both. execute returns the raw HttpResult, while
 * executeForList and executeForObject parse the payload; in all three the response is saved under
 * a cache key built once from url, method and params. Unlike BufferCaller, saving is part of
 * execution rather than a separate saveCache call.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.http.ArrayDataParser;
import com.oblatia.framework.http.CompleteRequest;
import com.oblatia.framework.http.LoginConfig;
import com.oblatia.framework.http.ObjectDataParser;
import com.oblatia.framework.requester.bufferstore.Store;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.framework.requester.utils.StoreUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <h>带缓存功能的http请求对象</h>
 */
public class BufferStoreCaller<T> implements HttpCall<T> {
    HttpHelper httpHelper = new HttpHelper();
    private HttpCall httpCall;
    private String cacheKey;
    /**
     * Fixed at construction; when true, every execute path reads the store and never sends or
     * writes.
     */
    private boolean cacheOnly;
    private Store store;

    public BufferStoreCaller(HttpCall httpCall, Store store, boolean cacheOnly) {
        this.httpCall = httpCall;
        this.store = store;
        this.cacheOnly = cacheOnly;
    }

    /**
     * Built once, so a later change to params does not move reads or writes to a new key; if
     * building fails, the key stays null on first use.
     */
    private void ensureCacheKey() throws Exception {
        if (StringUtils.isEmpty(cacheKey)) {
            cacheKey = StoreUtil.createKey(getUrl(), getMethod(), getParams());
        }
    }

    /**
     * Returns whatever the store holds for the key, unparsed. The request methods treat a null
     * result or payload as no data and return null.
     */
    private HttpResult loadFromStore() {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (HttpResult) store.read(cacheKey);
    }

    /**
     * A success result with the preset object as payload, unparsed, so the typed methods return it
     * under their generic type as is.
     */
    private HttpResult createCachedResult() {
        HttpResult<Object> cachedResult = new HttpResult<>();
        cachedResult.setSuccess(true);
        cachedResult.setResult(getPresetData());
        return cachedResult;
    }

    private void saveToStore(HttpResult result) {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.write(cacheKey, result);
    }

    @Override
    public String getUrl() {
        return httpCall.getUrl();
    }

    @Override
    public boolean isRaw() {
        return httpCall.isRaw();
    }

    @Override
    public Map<String, String> getProtocolParams() throws Exception {
        return httpCall.getProtocolParams();
    }

    @Override
    public HttpBizProtocol getBizProtocol() {
        return httpCall.getBizProtocol();
    }

    @Override
    public Object getPresetData() {
        return httpCall.getPresetData();
    }

    @Override
    public int getMethod() {
        return httpCall.getMethod();
    }

    public HttpBizProtocol wrapProtocol(RequestParams params, HttpBizProtocol bizProtocol, int method) {
        return LoginConfig.wrapProtocol(params, bizProtocol, method);
    }

    @Override
    public boolean cancel() {
        return httpCall.cancel();
    }

    /**
     * Requires a CompleteRequest protocol. The clone gets the extra params via putAll, which
     * overrides keys of the same name.
     */
    public HttpBizProtocol cloneWithParams(Map<String, String> params) {
        CompleteRequest completeRequest = (CompleteRequest) getBizProtocol();
        completeRequest = completeRequest.clone();
        completeRequest.getParamMap().putAll(params);
        return completeRequest;
    }

    @Override
    public HttpResult execute() {
        HttpResult result = null;
        if (getPresetData() != null) {
            return createCachedResult();
        }
        // The cacheOnly return comes before the try, so the finally block, and with it the save,
        // runs only on the network path.
        if (cacheOnly) {
            return loadFromStore();
        }
        try {
            RequestParams params = getParams();
            HttpBizProtocol bizProtocol = getBizProtocol();
            if (getProtocolParams().size() > 0) {
                bizProtocol = cloneWithParams(getProtocolParams());
            }
            if (!isRaw()) {
                params = LoginConfig.wrapParams(params, bizProtocol);
                bizProtocol = wrapProtocol(params, bizProtocol, getMethod());
            } else {
                bizProtocol.generate();
            }
            result = httpHelper.request(getUrl(), getMethod(), bizProtocol, params);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            // Runs even after an exception, so a failed request passes null to store.write for
            // this key.
            if (!cacheOnly) {
                saveToStore(result);
            }
        }
        return result;
    }

    /**
     * Prepares the protocol like requestForList but passes a raw call's protocol on without
     * generate(). The unparsed response is stored before parsing, so a later cacheOnly read gets
     * the raw form and parses it again here.
     */
    public <R, K> HttpResult<K> requestForObject(HttpHelper helper, String url, int method, RequestParams params, HttpResponseParser<R> parser) throws Exception {
        HttpBizProtocol bizProtocol = getBizProtocol();
        if (getProtocolParams().size() > 0) {
            bizProtocol = cloneWithParams(getProtocolParams());
        }
        if (!isRaw()) {
            params = LoginConfig.wrapParams(params, bizProtocol);
            bizProtocol = wrapProtocol(params, bizProtocol, method);
        }
        HttpResult res = cacheOnly ? loadFromStore() : helper.request(url, method, bizProtocol, params);
        if (!cacheOnly) {
            saveToStore(res);
        }
        HttpResult<K> result = null;
        if (res != null && res.getResult() != null) {
            result = new HttpResult<K>();
            Object d = null;
            // String payloads parse directly, and JSON objects or arrays via toString(); any other
            // payload type leaves the parsed value null, while copyFrom still fills the rest.
            if (res.getResult() instanceof String) {
                d = parser.parse((String) res.getResult());
            } else if (res.getResult() instanceof JSONObject || res.getResult() instanceof JSONArray) {
                d = parser.parse(res.getResult().toString());
            }
            HttpResult.copyFrom(result, res);
            result.setResult((K) d);
        }
        return result;
    }

    @Override
    public RequestParams getParams() throws Exception {
        return httpCall.getParams();
    }

    public <R, K> HttpResult<List<R>> requestForList(HttpHelper helper, String url, int method, RequestParams params, HttpResponseParser<K> parser) throws Exception {
        HttpBizProtocol bizProtocol = getBizProtocol();
        if (getProtocolParams().size() > 0) {
            bizProtocol = cloneWithParams(getProtocolParams());
        }
        if (!isRaw()) {
            params = LoginConfig.wrapParams(params, bizProtocol);
            bizProtocol = wrapProtocol(params, bizProtocol, method);
        } else {
            bizProtocol.generate();
        }
        // With cacheOnly, the stored result is parsed in place of a network response; otherwise
        // the response is saved, even when null, before parsing starts.
        HttpResult res = cacheOnly ? loadFromStore() : helper.request(url, method, bizProtocol, params);
        if (!cacheOnly) {
            saveToStore(res);
        }
        HttpResult<List<R>> result = null;
        if (res != null && res.getResult() != null) {
            result = new HttpResult<List<R>>();
            List<R> list = null;
            if (res.getResult() instanceof String) {
                list = (List<R>) parser.parse((String) res.getResult());
            } else if (res.getResult() instanceof JSONObject || res.getResult() instanceof JSONArray) {
                list = (List<R>) parser.parse(res.getResult().toString());
            }
            HttpResult.copyFrom(result, res);
            result.setResult(list);
        }
        return result;
    }

    @Override
    public <R> HttpResult<List<R>> executeForList(Class<R> clazz) {
        if (getPresetData() != null) {
            return createCachedResult();
        }
        HttpResult result = null;
        try {
            // ArrayDataParser is used whether or not the call is raw; executeForObject likewise
            // always uses ObjectDataParser.
            HttpResponseParser parser = new ArrayDataParser<R>(clazz);
            result = requestForList(httpHelper, getUrl(), getMethod(), getParams(), parser);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            // The raw response is stored before parsing; when the request or parsing fails, null
            // is written here in its place.
            if (!cacheOnly && result == null) {
                saveToStore(result);
            }
        }
        return result;
    }

    @Override
    public <R> HttpResult<R> executeForObject(Class<R> clazz) {
        if (getPresetData() != null) {
            return createCachedResult();
        }
        HttpResult result = null;
        try {
            HttpResponseParser parser = new ObjectDataParser<R>(clazz);
            result = requestForObject(httpHelper, getUrl(), getMethod(), getParams(), parser);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            // Example: a response with a null payload is first saved by requestForObject, which
            // then returns null, and this block replaces that saved response with null.
            if (!cacheOnly && result == null) {
                saveToStore(result);
            }
        }
        return result;
    }
}
