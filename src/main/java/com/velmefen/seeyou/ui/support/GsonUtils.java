/*
 * Static JSON helpers that build a new Gson for every call, with default settings.
 */
package com.velmefen.seeyou.ui.support;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class GsonUtils {

    public static String toJson2(Object obj) {
        return new Gson().toJson(obj);
    }

    public static <T> T fromJson2(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }

    /**
     * Use for generic targets such as a list type, where a Class object would lose the element
     * type.
     */
    public static <T> T fromJsonType(String json,Type type) {
        return new Gson().fromJson(json,type);
    }
}
