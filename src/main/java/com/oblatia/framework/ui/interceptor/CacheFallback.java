package com.oblatia.framework.ui.interceptor;

import com.oblatia.sdk.common.http.config.OKHttpConfig;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The last OkHttp interceptor of Mountain and HttpHelper: a request of a cache host (or any
 * request while cache-all is on, see OKHttpConfig) whose network call fails is answered from the
 * HTTP cache when the cache holds it; otherwise the failure stands.
 */
public class CacheFallback {
    private static final CacheFallback INSTANCE = new CacheFallback();
    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                String url = request.url().toString();
                if (!"GET".equals(request.method())
                        || !(OKHttpConfig.isCacheEnabled() || OKHttpConfig.isCacheUrl(url))) {
                    throw e;
                }
                Response cached = chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build());
                if (cached.code() == 504) {
                    cached.close();
                    throw e;
                }
                return cached;
            }
        }
    };

    public static CacheFallback getInstance() {
        return INSTANCE;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
