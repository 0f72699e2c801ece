/*
 * Makes dynamic proxies for service interfaces. Each invocation reads the method's @GET or @POST
 * path and its parameter annotations into a fresh RequestBuilder. It then picks a response
 * converter for the Call type argument from the registered factories and returns a ServiceCall
 * holding the client, builder, executor and converter. The Gson of the last GsonConverterFactory,
 * or a default one, serializes @Body values.
 */
package com.oblatia.sdk.common.http.mountain;

import com.google.gson.Gson;
import com.oblatia.sdk.common.http.mountain.http.Body;
import com.oblatia.sdk.common.http.mountain.http.GET;
import com.oblatia.sdk.common.http.mountain.http.POST;
import com.oblatia.sdk.common.http.mountain.http.QueryMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;

/**
 * Turns a service interface into calls: each method marked @GET or @POST with a path gives a
 * Call whose answer is converted to the method's Call type argument. @QueryMap maps become URL
 * params, a @Body object is sent as JSON.
 */
final class Retrofit {
    final okhttp3.Call.Factory callFactory;
    final HttpUrl baseUrl;
    final List<Converter.Factory> converterFactories;
    final RequestBuilderExecutor callbackExecutor;
    final Gson gson;

    private Retrofit(Builder builder) {
        this.callFactory = builder.callFactory;
        this.baseUrl = builder.baseUrl;
        this.converterFactories = builder.converterFactories;
        this.callbackExecutor = builder.callbackExecutor;
        Gson found = null;
        // The loop never breaks, so with several Gson factories the last one's Gson is used.
        for (Converter.Factory factory : converterFactories) {
            if (factory instanceof GsonConverterFactory) {
                found = ((GsonConverterFactory) factory).gson;
            }
        }
        this.gson = found == null ? new Gson() : found;
    }

    @SuppressWarnings("unchecked")
    <T> T create(final Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service},
                (proxy, method, args) -> {
                    // Methods declared by Object, such as toString or hashCode, are answered by
                    // this Retrofit object instead of becoming requests.
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    // Any other method becomes a call, and newCall throws IllegalArgumentException
                    // if it has neither @GET nor @POST.
                    return newCall(method, args);
                });
    }

    private ServiceCall<Object> newCall(Method method, Object[] args) {
        String httpMethod;
        String path;
        // GET is checked first, so a method carrying both annotations is sent as GET.
        if (method.getAnnotation(GET.class) != null) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else if (method.getAnnotation(POST.class) != null) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else {
            throw new IllegalArgumentException("no HTTP method on " + method);
        }
        // A new builder per invocation, so calls never share params, headers or body.
        RequestBuilder builder = new RequestBuilder(baseUrl, MediaType.parse(RequestBuilder.DEFAULT_MEDIA_TYPE), gson)
                .method(httpMethod).path(path);
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        // args is null for methods without parameters, and the loop then does nothing.
        for (int i = 0; args != null && i < args.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Body) {
                    // With a @Body present, any @QueryMap entries go into the URL even on POST,
                    // because a body stops params being sent as a form.
                    builder.body(gson.toJson(args[i]));
                } else if (annotation instanceof QueryMap && args[i] != null) {
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        // Keys become text and null values are dropped by addParam: {"page": 2,
                        // "q": null} sends only page=2.
                        builder.addParam(String.valueOf(entry.getKey()), entry.getValue());
                    }
                }
            }
        }
        Type returnType = method.getGenericReturnType();
        // Call<User> yields User; a raw, unparameterized Call yields Object.class.
        Type dataType = returnType instanceof ParameterizedType
                ? ((ParameterizedType) returnType).getActualTypeArguments()[0] : Object.class;
        return new ServiceCall<>(callFactory, builder, callbackExecutor, responseConverter(dataType, method.getAnnotations()));
    }

    @SuppressWarnings("unchecked")
    private Converter<ResponseBody, Object> responseConverter(Type type, Annotation[] annotations) {
        for (Converter.Factory factory : converterFactories) {
            // Factories are asked in the order they were added; the first non-null converter wins.
            Converter<ResponseBody, ?> converter = factory.responseBodyConverter(type, annotations, this);
            if (converter != null) {
                return (Converter<ResponseBody, Object>) converter;
            }
        }
        // Thrown when the proxy method is invoked, before any request is made.
        throw new IllegalArgumentException("no converter for " + type);
    }

    static final class Builder {
        private okhttp3.Call.Factory callFactory;
        private HttpUrl baseUrl;
        private RequestBuilderExecutor callbackExecutor;
        private final List<Converter.Factory> converterFactories = new ArrayList<>();

        Builder baseUrl(String url) {
            // HttpUrl.get throws IllegalArgumentException on a malformed URL, unlike parse, which
            // returns null.
            this.baseUrl = HttpUrl.get(url);
            return this;
        }

        Builder client(okhttp3.Call.Factory factory) {
            this.callFactory = factory;
            return this;
        }

        /** The request executors each call's request and response pass. */
        Builder callbackExecutor(RequestBuilderExecutor executor) {
            this.callbackExecutor = executor;
            return this;
        }

        Builder addConverterFactory(Converter.Factory factory) {
            converterFactories.add(factory);
            return this;
        }

        Retrofit build() {
            Utils.checkNotNull(baseUrl, "baseUrl == null");
            Utils.checkNotNull(callFactory, "client == null");
            return new Retrofit(this);
        }
    }
}
