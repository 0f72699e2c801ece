/*
 * Process-wide registry for cached requests. init builds the single instance with one Store, and
 * createCaller hands out callers from a BufferStoreBuilder kept per request key, which is the url,
 * method and parameter string joined by StringUtils.concat. The removal methods clear both the
 * Store and the matching builders, so a later createCaller builds afresh.
 */
package com.oblatia.framework.requester;

import android.content.Context;

import com.oblatia.framework.requester.bufferstore.BufferStoreBuilder;
import com.oblatia.framework.requester.bufferstore.Store;
import com.oblatia.framework.requester.http.BufferCall;
import com.oblatia.framework.requester.http.HttpCall;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.core.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * <p>
 * Http 请求存储管理器.
 * <p>
 * 请求先通过 Builder 进行构建
 */

public final class BufferStore {
    private static BufferStore instance;
    private Context context;
    private Store store;
    /**
     * Every method here uses the same key, the concat of url, method and param string, with a null
     * RequestParams standing for the empty string.
     */
    private Map<String, BufferStoreBuilder> builders = new HashMap<>();

    private BufferStore(Context context) {
        this.context = context;
        this.store = new Store.Builder().context(this.context).build();
    }

    /**
     * Matches with contains, not a prefix test, so any builder whose key includes the
     * url-and-method text anywhere is dropped, whatever its params.
     */
    private void removeMatching(String url, int requestMethod) {
        String prefix = StringUtils.concat(url, requestMethod);
        Iterator<Map.Entry<String, BufferStoreBuilder>> iterator = builders.entrySet().iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getKey().contains(prefix)) {
                iterator.remove();
            }
        }
    }

    private void removeEntry(String url, int requestMethod, RequestParams requestParams) {
        String param = requestParams == null ? "" : requestParams.toParamString();
        String cacheKey = StringUtils.concat(url, requestMethod, param);
        builders.remove(cacheKey);
    }

    private BufferStoreBuilder getOrCreateBuilder(HttpCall call) {
        String url = call.getUrl();
        int method = call.getMethod();
        RequestParams requestParams = null;
        // A call whose getParams throws is keyed as if it had no params, so it shares a builder
        // with the param-less request.
        try {
            requestParams = call.getParams();
        } catch (Exception e) {
            e.printStackTrace();
        }
        String param = requestParams == null ? "" : requestParams.toParamString();
        String cacheKey = StringUtils.concat(url, method, param);
        // An existing builder is returned as is; the call passed now is not attached, so the
        // builder keeps the HttpCall it was first built with.
        if (builders.containsKey(cacheKey)) {
            return builders.get(cacheKey);
        }
        BufferStoreBuilder builder = new BufferStoreBuilder.Builder().call(call).store(store).build();
        builders.put(cacheKey, builder);
        return builder;
    }

    /**
     * Each call replaces the instance, dropping the previous Store reference and builder map;
     * getInstance returns null until this has run.
     */
    public static void init(Context context) {
        instance = new BufferStore(context);
    }

    public static BufferStore getInstance() {
        return instance;
    }

    /**
     * 清除所有缓存.
     */
    public void clearAll() {
        store.clear();
        builders.clear();
    }

    /**
     * 根据 url 使缓存失效
     */
    public void invalidate(String url, int requestMethod) {
        store.removeByUrl(url, requestMethod);
        removeMatching(url, requestMethod);
    }

    /**
     * 删除指定请求的缓存
     */
    public void remove(String url, int requestMethod, RequestParams requestParams) {
        store.remove(url, requestMethod, requestParams);
        removeEntry(url, requestMethod, requestParams);
    }

    /**
     * 创建支持缓存的请求对象
     *
     * @param call Http 请求对象
     * @param <T>  返回的实体类型
     * @return 支持缓存的请求对象
     */
    public <T> BufferCall<T> createCaller(HttpCall<T> call) {
        return getOrCreateBuilder(call).createCaller();
    }

    /**
     * 获取指定 url 请求的 缓存 Builder
     */
    @Deprecated
    public BufferStoreBuilder getBuilder(HttpCall call) {
        return getOrCreateBuilder(call);
    }

    /**
     * 获取指定 url 请求的缓存数据大小.
     */
    public long getCacheSize(String url, int requestMethod) {
        return store.getSize(url, requestMethod);
    }

    /**
     * 获取指定 url 请求的缓存数据的更新时间.
     */
    public long getCacheTime(String url, int requestMethod, RequestParams requestParams) {
        return store.getUpdateTime(url, requestMethod, requestParams);
    }

    /**
     * 是否已为指定请求创建缓存 Builder.
     */
    public boolean hasCache(String url, int requestMethod, RequestParams requestParams) {
        // Checks only the builder map, not stored data, so this says whether a caller was created,
        // not whether a response exists; isCacheValid asks the store.
        String param = requestParams == null ? "" : requestParams.toParamString();
        String cacheKey = StringUtils.concat(url, requestMethod, param);
        return builders.containsKey(cacheKey);
    }

    /**
     * 指定请求的缓存是否有效.
     */
    public boolean isCacheValid(String url, int requestMethod, RequestParams requestParams) {
        return store.isValid(url, requestMethod, requestParams);
    }
}
