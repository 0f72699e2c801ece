package com.quavolix.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.util.TypeUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * A named key-value cache. Values are read and written in memory; {@link #save()} makes the
 * current content last, {@link #delete()} drops it.
 */
public abstract class AbstractQuavolixCache {

    protected final Map<String, Object> values = new HashMap<>();

    /** A null value removes the key. */
    public synchronized void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, toStored(value));
        }
    }

    /** How a value is held; the value itself unless a subclass converts it. */
    protected Object toStored(Object value) {
        return value;
    }

    public synchronized void remove(String key) {
        values.remove(key);
    }

    public synchronized String getString(String key, String defValue) {
        Object value = values.get(key);
        return value == null ? defValue : value instanceof String ? (String) value : JSON.toJSONString(value);
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        Object value = values.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        return value instanceof String ? Boolean.parseBoolean((String) value) : defValue;
    }

    /**
     * Returns the value as the given type, converting what was read back from storage (JSON text
     * or a JSON object); null when the key is absent.
     */
    public synchronized <T> T get(String key, Class<T> type) {
        Object value = values.get(key);
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        if (value instanceof String) {
            return JSON.parseObject((String) value, type);
        }
        return TypeUtils.castToJavaBean(value, type);
    }

    public abstract void save();

    public synchronized void delete() {
        values.clear();
    }
}
