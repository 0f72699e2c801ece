/*
 * Keeps objects as JSON strings in an in-memory HashMap behind a lazily created singleton. put
 * serializes with fastjson, and each read parses a new object of the requested class.
 */
package com.quavolix.utils;

import com.alibaba.fastjson.JSON;

import java.util.HashMap;
import java.util.Map;

/**
 * json内存Map缓存
 *
 */
public class JsonMemoryCache {
    private static JsonMemoryCache instance;
    private Map<String, String> cache;

    private JsonMemoryCache() {
        cache = new HashMap<>();
    }

    public static JsonMemoryCache getInstance() {
        if (instance == null) {
            synchronized (JsonMemoryCache.class) {
                if (instance == null) {
                    instance = new JsonMemoryCache();
                }
            }
        }

        return instance;
    }

    public <T> T get(String key,Class<T> clazz){
        // A plain get also removes the entry, so a second get for the same key returns null.
        return getAndRemove(key,clazz,true);
    }


    public <T> T getAndRemove(String key,Class<T> clazz,boolean remove) {
        // A missing key returns null without any parsing.
        if(!cache.containsKey(key)){
            return null;
        }
        String json = cache.get(key);
        T obj = JSON.parseObject(json, clazz);

        // Removal happens only after a successful parse, so a parse exception leaves the entry in
        // place.
        if(remove){
            cache.remove(key);
        }

        return obj;
    }

    public void put(String key,Object obj){
        cache.put(key, JSON.toJSONString(obj));
    }

    public void remove(String key) {
        cache.remove(key);
    }
}
