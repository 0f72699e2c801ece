/*
 * Puts store into a HashMap and getters cast back, with ints kept as doubles. toHashMap turns
 * nested maps and arrays into plain Java collections, so a test can compare or print what code
 * wrote into a map.
 */
package com.facebook.react.bridge;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Test-side replacement of React Native's WritableNativeMap, whose store lives in the native bridge
 * (not loadable on the JVM): the same class and hierarchy, backed by a Java map.
 */
public class WritableNativeMap extends ReadableNativeMap implements WritableMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public WritableNativeMap() {
        // The parent gets null for its native handle; the overrides read and write values.
        super(null);
    }

    @Override public void putBoolean(String key, boolean value) { values.put(key, value); }
    @Override public void putDouble(String key, double value) { values.put(key, value); }
    /**
     * Stored as a double: putInt("n", 7) keeps 7.0, so getDouble and getInt both read it.
     */
    @Override public void putInt(String key, int value) { values.put(key, (double) value); }
    @Override public void putString(String key, String value) { values.put(key, value); }
    /**
     * The key is kept with a null value, so hasKey is true while isNull is also true; isNull is
     * also true for an absent key.
     */
    @Override public void putNull(String key) { values.put(key, null); }
    @Override public void putMap(String key, WritableMap value) { values.put(key, value); }
    @Override public void putArray(String key, WritableArray value) { values.put(key, value); }
    /**
     * Copies the source's entries flat, replacing keys already here; from a WritableNativeMap
     * source, nested values arrive as the plain maps and lists of its toHashMap.
     */
    @Override public void merge(ReadableMap source) { values.putAll(source.toHashMap()); }

    @Override public boolean hasKey(String key) { return values.containsKey(key); }
    @Override public boolean isNull(String key) { return values.get(key) == null; }
    /**
     * A missing key or a stored null throws NullPointerException on unboxing, as do getDouble and
     * getInt.
     */
    @Override public boolean getBoolean(String key) { return (Boolean) values.get(key); }
    @Override public double getDouble(String key) { return (Double) values.get(key); }
    @Override public int getInt(String key) { return ((Double) values.get(key)).intValue(); }
    @Override public String getString(String key) { return (String) values.get(key); }
    @Override public ReadableNativeMap getMap(String key) { return (ReadableNativeMap) values.get(key); }
    @Override public ReadableArray getArray(String key) { return (ReadableArray) values.get(key); }

    @Override
    public HashMap<String, Object> toHashMap() {
        HashMap<String, Object> map = new HashMap<>();
        for (String key : values.keySet()) {
            Object v = values.get(key);
            // Nested values are converted recursively, the same way the array class's toArrayList
            // does.
            map.put(key, v instanceof ReadableMap ? ((ReadableMap) v).toHashMap()
                    : v instanceof ReadableArray ? ((ReadableArray) v).toArrayList() : v);
        }
        return map;
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        // Iterates the live key set, so putting a new key during iteration makes the next step
        // throw ConcurrentModificationException.
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override public boolean hasNextKey() { return keys.hasNext(); }
            @Override public String nextKey() { return keys.next(); }
        };
    }

    @Override
    public String toString() {
        // Prints the converted map, for example {a=1.0} after putInt("a", 1).
        return toHashMap().toString();
    }
}
