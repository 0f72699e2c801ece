package com.oblatia.sdk.common.http;

import java.util.HashMap;
import java.util.Map;

/**
 * Hooks of HttpHelper's requests.
 */
public class Interceptor {

    /**
     * Sees each HttpHelper request before it is sent (and may change it) and its result after.
     * Interceptors of higher priority run first.
     */
    public abstract static class HttpInterceptor {

        /**
         * One request as the interceptors see it. method follows the HttpHelper constants
         * (0 GET, 1 POST ...); code is the "code" of a JSON answer, else the HTTP status.
         */
        public static class InterceptorData {
            public String url;
            public int method;
            public HttpBizProtocol protocol;
            public RequestParams params;
            public Map<String, String> headers;
            public Map<String, Object> extras = new HashMap<>();
            public int code;

            public InterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams params) {
                this.url = url;
                this.method = method;
                this.protocol = protocol;
                this.params = params;
            }
        }

        public abstract String getName();

        public int getPriority() {
            return 0;
        }

        public InterceptorData beforeExecute(InterceptorData data) {
            return data;
        }

        public HttpResult afterExecute(InterceptorData data, HttpResult result) {
            return result;
        }
    }
}
