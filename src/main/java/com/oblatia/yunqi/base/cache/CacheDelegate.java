/*
 * Static helpers that send get, put and remove to the CacheStore found by the backend's name;
 * nothing else from the backend is used. A null key skips the store and returns null. describe
 * returns the backend's runtime class name.
 */
package com.oblatia.yunqi.base.cache;

public final class CacheDelegate {

    public static String describe(CacheBackend cacheBackend) {
        return cacheBackend.getClass().getName();
    }

    public static Object delegateGet(CacheBackend cacheBackend, Object key) {
        if (key != null) {
            return CacheStore.Companion.of(cacheBackend.getName()).get(key);
        }
        return null;
    }

    public static Object delegatePut(CacheBackend cacheBackend, Object key, Object value) {
        if (key != null) {
            return CacheStore.Companion.of(cacheBackend.getName()).put(key, value);
        }
        return null;
    }

    public static Object delegateRemove(CacheBackend cacheBackend, Object key) {
        if (key != null) {
            return CacheStore.Companion.of(cacheBackend.getName()).remove(key);
        }
        return null;
    }
}
