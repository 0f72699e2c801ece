/*
 * Converts org.json trees into plain Java collections. toMap and toJava call each other, so
 * objects at any depth become HashMaps, arrays become ArrayLists and JSON null becomes Java null.
 */
package com.oblatia.sdk.core;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class JsonUtils {

    /** The object's members as a map; nested objects and arrays become maps and lists. */
    public static HashMap<String, Object> toMap(JSONObject object) {
        if (object == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toJava(object.opt(key)));
        }
        return map;
    }

    /**
     * Example: {"a":[1,{"b":null}]} becomes {a=[1, {b=null}]}; numbers, strings and booleans pass
     * through unchanged.
     */
    private static Object toJava(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.opt(i)));
            }
            return list;
        }
        // JSONObject.NULL is a single sentinel object, so it is matched by identity and replaced
        // with null.
        return value == JSONObject.NULL ? null : value;
    }
}
