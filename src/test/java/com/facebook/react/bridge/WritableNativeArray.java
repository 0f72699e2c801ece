/*
 * Every push appends to a Java list and every getter casts the entry at that index back. A read of
 * the wrong type therefore throws ClassCastException, and reading a null entry as a primitive
 * throws NullPointerException.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

/**
 * Test-side replacement of React Native's WritableNativeArray (a native store): the same class and
 * hierarchy, backed by a Java list.
 */
public class WritableNativeArray extends ReadableNativeArray implements WritableArray {
    private final ArrayList<Object> values = new ArrayList<>();

    public WritableNativeArray() {
        // The parent gets no native handle; the overrides below use values instead.
        super(null);
    }

    @Override public void pushNull() { values.add(null); }
    @Override public void pushBoolean(boolean value) { values.add(value); }
    @Override public void pushDouble(double value) { values.add(value); }
    /**
     * Stored as a double, the form getInt reads back: pushInt(3) keeps 3.0, so getDouble and
     * getInt both work on it.
     */
    @Override public void pushInt(int value) { values.add((double) value); }
    @Override public void pushString(String value) { values.add(value); }
    @Override public void pushArray(WritableArray value) { values.add(value); }
    @Override public void pushMap(WritableMap value) { values.add(value); }

    @Override public int size() { return values.size(); }
    @Override public boolean isNull(int index) { return values.get(index) == null; }
    @Override public boolean getBoolean(int index) { return (Boolean) values.get(index); }
    @Override public double getDouble(int index) { return (Double) values.get(index); }
    /**
     * Truncates toward zero: a pushed 2.9 reads as 2.
     */
    @Override public int getInt(int index) { return ((Double) values.get(index)).intValue(); }
    @Override public String getString(int index) { return (String) values.get(index); }
    /**
     * Only entries that are ReadableNativeArray, such as a pushed WritableNativeArray, can be read
     * back here; any other pushed WritableArray throws ClassCastException.
     */
    @Override public ReadableNativeArray getArray(int index) { return (ReadableNativeArray) values.get(index); }
    @Override public ReadableNativeMap getMap(int index) { return (ReadableNativeMap) values.get(index); }

    @Override
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object v : values) {
            // Nested maps and arrays are converted recursively, so the result holds only plain
            // Java lists, maps and values.
            list.add(v instanceof ReadableMap ? ((ReadableMap) v).toHashMap()
                    : v instanceof ReadableArray ? ((ReadableArray) v).toArrayList() : v);
        }
        return list;
    }
}
