package com.oblatia.sdk.common.http.mountain;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

/**
 * Turns one value into another, here a response body into the data a service method returns.
 */
public interface Converter<F, T> {
    T convert(F value, IMountainBridge bridge) throws IOException;

    abstract class Factory {
        /** The converter for bodies of that type, or null when this factory has none. */
        public abstract Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations,
                                                                         Retrofit retrofit);
    }
}
