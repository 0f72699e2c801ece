/*
 * Wraps an HttpCall and a Store so one request can be answered from three places: preset data on
 * the call, a stored HttpResult, or the network through HttpHelper. Every query about the request
 * (url, method, params, protocol, raw flag) is delegated to the wrapped call. Before sending, the
 * network paths all prepare the protocol the same way: clone it with the extra protocol params,
 * then apply either LoginConfig wrapping or generate(). The list and object variants choose a
 * parser by isRaw and parse the stored or fetched payload. Results reach the store only through
 * saveCache; the execute paths do not write it.
 */
package com.oblatia.framework.requester;

import com.oblatia.framework.http.ArrayDataParser;
import com.oblatia.framework.http.CompleteRequest;
import com.oblatia.framework.http.DataParser;
import com.oblatia.framework.http.ListDataParser;
import com.oblatia.framework.http.LoginConfig;
import com.oblatia.framework.http.ObjectDataParser;
import com.oblatia.framework.requester.bufferstore.Store;
import com.oblatia.framework.requester.http.BufferCall;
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
public class BufferCaller<T> implements BufferCall<T> {
    HttpHelper httpHelper = new HttpHelper();
    private HttpCall httpCall;
    /**
     * Computed on first store access from url, method and params and then kept, so params that
     * change afterwards do not move reads or writes to a new key.
     */
    private String cacheKey;
    private Store store;

    public BufferCaller(HttpCall httpCall, Store store) {
        this.httpCall = httpCall;
        this.store = store;
    }

    /**
     * If getParams or createKey throws, the key keeps its old value (null on first use), and
     * callers still go on to the store with it.
     */
    private void ensureCacheKey() throws Exception {
        if (StringUtils.isEmpty(cacheKey)) {
            cacheKey = StoreUtil.createKey(getUrl(), getMethod(), getParams());
        }
    }

    /**
     * Precedence is preset data, then the store when useCache is set, then the network. Any
     * exception or error on the network path yields null instead of propagating.
     */
    private HttpResult executeRequest(boolean useCache) {
        if (getPresetData() != null) {
            return createCachedResult();
        }
        if (useCache) {
            return loadFromStore();
        }
        HttpResult result = null;
        try {
            RequestParams params = getParams();
            HttpBizProtocol bizProtocol = getBizProtocol();
            // The extra protocol params go onto a clone of the call's protocol, not onto the
            // object getBizProtocol returns.
            if (getProtocolParams().size() > 0) {
                bizProtocol = cloneWithParams(getProtocolParams());
            }
            if (!isRaw()) {
                // The params are wrapped first because the protocol wrap takes the wrapped params.
                params = LoginConfig.wrapParams(params, bizProtocol);
                bizProtocol = wrapProtocol(params, bizProtocol, getMethod());
            } else {
                bizProtocol.generate();
            }
            result = httpHelper.request(getUrl(), getMethod(), bizProtocol, params);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }

    private HttpResult loadFromStore() {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (HttpResult) store.read(cacheKey);
    }

    /**
     * Builds a successful result whose payload is the preset object itself, unparsed, so the typed
     * list and object methods return it under their generic type without conversion.
     */
    private HttpResult createCachedResult() {
        HttpResult<Object> cachedResult = new HttpResult<>();
        cachedResult.setSuccess(true);
        cachedResult.setResult(getPresetData());
        return cachedResult;
    }

    /**
     * Writes whatever result it is given, null included, under the lazily built key.
     */
    private void saveToStore(HttpResult result) {
        try {
            ensureCacheKey();
        } catch (Exception e) {
            e.printStackTrace();
        }
        store.write(cacheKey, result);
    }

    /**
     * Reads the store only, but requestForList still prepares the protocol first, so generate() or
     * the LoginConfig wrapping also runs on cache loads.
     */
    @Override
    public <R> HttpResult<List<R>> loadCacheForList(Class<R> clazz) {
        if (getPresetData() != null) {
            return createCachedResult();
        }
        HttpResult result = null;
        try {
            // Raw calls parse with ListDataParser and wrapped calls with ArrayDataParser; the
            // object methods pair DataParser with ObjectDataParser the same way.
            HttpResponseParser parser = isRaw()
                ? new ListDataParser<R>(clazz)
                : new ArrayDataParser<R>(clazz);
            result = requestForList(httpHelper, getUrl(), getMethod(), getParams(), parser, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }

    @Override
    public String getUrl() {
        return httpCall.getUrl();
    }

    @Override
    public void saveCache(HttpResult result) {
        saveToStore(result);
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

    /**
     * Asks the BufferStore singleton, not this caller's store. If BufferStore.init has not run,
     * the null instance throws inside the try and 0 is returned, as it is for any other failure.
     */
    @Override
    public long getCacheTime() {
        long time = 0;
        try {
            time = BufferStore.getInstance().getCacheTime(getUrl(), getMethod(), getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Returns the stored HttpResult as written, with no parsing.
     */
    @Override
    public HttpResult loadCache() {
        return executeRequest(true);
    }

    @Override
    public int getMethod() {
        return httpCall.getMethod();
    }

    @Override
    public boolean cancel() {
        return httpCall.cancel();
    }

    public HttpBizProtocol wrapProtocol(RequestParams params, HttpBizProtocol bizProtocol, int method) {
        return LoginConfig.wrapProtocol(params, bizProtocol, method);
    }

    /**
     * Sends over the network and returns the unparsed result; nothing is stored, so call saveCache
     * to keep it.
     */
    @Override
    public HttpResult execute() {
        return executeRequest(false);
    }

    /**
     * Throws ClassCastException unless the protocol is a CompleteRequest, and the callers catch
     * it. Because of putAll, a key already in the clone's map takes the extra value: {a=1} plus
     * {a=2, b=3} gives {a=2, b=3}.
     */
    public HttpBizProtocol cloneWithParams(Map<String, String> params) {
        CompleteRequest completeRequest = (CompleteRequest) getBizProtocol();
        completeRequest = completeRequest.clone();
        completeRequest.getParamMap().putAll(params);
        return completeRequest;
    }

    @Override
    public RequestParams getParams() throws Exception {
        return httpCall.getParams();
    }

    /**
     * Returns null when the source result or its payload is null. A String payload is parsed
     * directly, and a JSONObject or JSONArray through its toString(); any other payload type
     * leaves the parsed value null, while copyFrom still fills the rest. The params argument is
     * replaced by the wrapped params before sending.
     */
    public <R, K> HttpResult<K> requestForObject(HttpHelper helper, String url, int method,
                                                 RequestParams params, HttpResponseParser<R> parser,
                                                 boolean useCache) throws Exception {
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
        // useCache 时只读缓存，否则请求网络
        HttpResult res = useCache
            ? loadFromStore()
            : helper.request(url, method, bizProtocol, params);
        HttpResult<K> result = null;
        if (res != null && res.getResult() != null) {
            result = new HttpResult<K>();
            Object d = null;
            if (res.getResult() instanceof String) {
                d = parser.parse((String) res.getResult());
            } else if (res.getResult() instanceof JSONObject
                || res.getResult() instanceof JSONArray) {
                d = parser.parse(res.getResult().toString());
            }
            // setResult runs after copyFrom, so the parsed value is what ends up as the payload.
            HttpResult.copyFrom(result, res);
            result.setResult((K) d);
        }
        return result;
    }

    /**
     * Follows the same preparation and payload rules as requestForObject. The parser output is
     * cast to List, so a parser that returns something else throws ClassCastException to the
     * caller.
     */
    public <R, K> HttpResult<List<R>> requestForList(HttpHelper helper, String url, int method,
                                                     RequestParams params,
                                                     HttpResponseParser<K> parser,
                                                     boolean useCache) throws Exception {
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
        HttpResult res = useCache
            ? loadFromStore()
            : helper.request(url, method, bizProtocol, params);
        HttpResult<List<R>> result = null;
        if (res != null && res.getResult() != null) {
            result = new HttpResult<List<R>>();
            List<R> list = null;
            if (res.getResult() instanceof String) {
                list = (List<R>) parser.parse((String) res.getResult());
            } else if (res.getResult() instanceof JSONObject
                || res.getResult() instanceof JSONArray) {
                list = (List<R>) parser.parse(res.getResult().toString());
            }
            HttpResult.copyFrom(result, res);
            result.setResult(list);
        }
        return result;
    }

    /**
     * Removes through the store's url, method and params lookup, not the cached key. If getParams
     * throws, the error is printed and store.remove is never reached.
     */
    @Override
    public void clearCache() {
        try {
            store.remove(getUrl(), getMethod(), getParams());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public <R> HttpResult<R> loadCacheForObject(Class<R> clazz) {
        if (getPresetData() != null) {
            return createCachedResult();
        }
        HttpResult result = null;
        try {
            HttpResponseParser parser = isRaw()
                ? new DataParser<R>(clazz)
                : new ObjectDataParser<R>(clazz);
            result = requestForObject(httpHelper, getUrl(), getMethod(), getParams(), parser, true);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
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
            HttpResponseParser parser = isRaw()
                ? new ListDataParser<R>(clazz)
                : new ArrayDataParser<R>(clazz);
            // Passing false makes requestForList use the network; the parsed result is returned
            // without being stored.
            result = requestForList(httpHelper, getUrl(), getMethod(), getParams(), parser, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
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
            HttpResponseParser parser = isRaw()
                ? new DataParser<R>(clazz)
                : new ObjectDataParser<R>(clazz);
            result = requestForObject(httpHelper, getUrl(), getMethod(), getParams(), parser, false);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return result;
    }
}
