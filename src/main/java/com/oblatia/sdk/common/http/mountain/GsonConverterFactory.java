/*
 * Answers every requested type with a Gson-backed converter, using the given Gson or a new default
 * one when null.
 */
package com.oblatia.sdk.common.http.mountain;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Converts response bodies with Gson.
 */
public final class GsonConverterFactory extends Converter.Factory {
    final Gson gson;

    private GsonConverterFactory(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson == null ? new Gson() : gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Never null, and Retrofit takes the first non-null converter, so factories added after
        // this one are never asked.
        return new GsonResponseBodyConverter<>(gson, gson.getAdapter(TypeToken.get(type)));
    }
}
