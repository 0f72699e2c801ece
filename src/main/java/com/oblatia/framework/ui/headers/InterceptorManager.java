/*
 * A process-wide singleton that forwards URL registration and request signing to the single
 * InterceptorCallback installed through setCallback. Registration and removal calls are dropped
 * while no callback is set, or when StringUtils.isNull rejects an argument. The two signing
 * methods return their input unchanged when no callback is set or when the callback throws, so
 * callers always get an object back.
 */
package com.oblatia.framework.ui.headers;

import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;

@Deprecated public class InterceptorManager {
    /**
     * Holder idiom: the instance is built when getInstance first touches this class, so JVM class
     * initialization runs the constructor once.
     */
    private static final class InstanceHolder {
        private static final InterceptorManager instance = new InterceptorManager();
    }

    public static InterceptorManager getInstance() {
        return InstanceHolder.instance;
    }

    private InterceptorManager() {}

    public interface InterceptorCallback {
        public void addUrl(String url);

        public void addInterceptUrl(String originName, String key);

        public void removeInterceptUrl(String changeName);

        public HttpInterceptor.InterceptorData signData(
                HttpInterceptor.InterceptorData data);

        public RequestBuilder signRequest(RequestBuilder request);
    }

    public void addUrl(String url) {
        if (!StringUtils.isNull(url) && null!=callback){
            callback.addUrl(url);
        }
    }

    public void addInterceptUrl( String originName,String key) {
        if (!StringUtils.isNull(originName) && !StringUtils.isNull(key) && null!= callback){
            callback.addInterceptUrl(originName,key);
        }
    }

    public HttpInterceptor.InterceptorData signData(
            HttpInterceptor.InterceptorData data) {
        try {
            if (null!=callback){
                return callback.signData(data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    public RequestBuilder signRequest(RequestBuilder request) {
        try{
            if (null!=callback){
                return callback.signRequest(request);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return request;
    }

    public void removeInterceptUrl(String changeName) {
        if (!StringUtils.isNull(changeName) && null!=callback){
            callback.removeInterceptUrl(changeName);
        }
    }

    /**
     * Set only through setCallback, and each call replaces the previous callback. Setting null
     * turns every forwarding method into a no-op.
     */
    private InterceptorCallback callback;

    public void setCallback(InterceptorCallback callback) {
        this.callback = callback;
    }

}
